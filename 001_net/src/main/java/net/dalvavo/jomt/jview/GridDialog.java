/*
 * Modal dialog that shows a property grid with OK and Cancel buttons below a separator. The grid's
 * item names are split from a message-resource text. The caller may preload values with setValues,
 * then shows the dialog. Afterwards it reads getResult, which stays CANCEL_OPTION unless OK was
 * pressed, and getResultMap for the grid's values. The ComponentProvider methods return null or do
 * nothing.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.dalvavo.golf.widget.WidgetHandler;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.golf.widget.ComponentProvider;

public class GridDialog extends BaseModalDialog implements ActionListener, ComponentProvider {
    private static final long serialVersionUID = -5212002304286782487L;

    private PropertyGridPanel gridPanel;

    public static final int OK_OPTION = 1;

    public static final int CANCEL_OPTION = 2;

    /**
     * Starts as CANCEL_OPTION, so any close that does not go through the OK command reports a
     * cancel.
     */
    private int result = CANCEL_OPTION;

    public GridDialog(Frame frame) {
        super(frame, true);
        // loadGrid assigns gridPanel itself as well as returning it.
        gridPanel = loadGrid("ui.sysprop.group.grid"); //$NON-NLS-1$
        gridPanel.refresh();
        JPanel buttonPanel = createButtonPanel();

        Container contentPane = getContentPane();
        setTitle(localize("ui.dialog.grid.title")); //$NON-NLS-1$
        contentPane.setLayout(new java.awt.BorderLayout());
        contentPane.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        contentPane.add(gridPanel, java.awt.BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(frame);
    }

    // private methods
    private PropertyGridPanel loadGrid(String grp_key) {
        // An empty key gives an empty grid. Otherwise the message text for the key is split by
        // ColorFormatter.split, and each piece becomes one grid item, in order.
        gridPanel = new PropertyGridPanel();
        List list = new ArrayList();
        if (!grp_key.equals("")) { //$NON-NLS-1$
            String[] items = ColorFormatter.split(Messages.instance.getText(grp_key));
            for (int i = 0; i < items.length; i++) {
                list.add(items[i]);
            }
        }
        gridPanel.setItems(list);

        return gridPanel;
    }

    /**
     * Returns a separator above a right-aligned OK/Cancel row. The order of the two buttons
     * follows MessageResources.isReverseButtonOrder.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton =
            new JButton(MessageResources.getResources()
                    .getString("projectview.button.ok.label")); //$NON-NLS-1$
        okButton.setActionCommand("OK"); //$NON-NLS-1$
        okButton.addActionListener(this);

        JButton cancelButton =
            new JButton(MessageResources.getResources()
                    .getString("projectview.button.cancel.label")); //$NON-NLS-1$
        cancelButton.setActionCommand("CANCEL"); //$NON-NLS-1$
        cancelButton.addActionListener(this);

        if (MessageResources.isReverseButtonOrder()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.add(new JSeparator(), java.awt.BorderLayout.NORTH);
        panel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        return panel;
    }

    // interface ActionListener method
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any other command still disposes the dialog and leaves result as it was.
        String cmd = e.getActionCommand();

        if (cmd.equals("OK")) { //$NON-NLS-1$
            result = OK_OPTION;
        } else if (cmd.equals("CANCEL")) { //$NON-NLS-1$
            result = CANCEL_OPTION;
        }
        dispose();
    }

    /**
     * Reads the grid's values at call time, whichever button closed the dialog, so getResult is
     * what tells whether they were accepted.
     */
    public Map getResultMap() {
        return gridPanel.getValues();
    }

    public int getResult() {
        return result;
    }

    /**
     * Falls back to the key itself when getString returns null, so a missing text shows as its raw
     * key.
     */
    protected static String localize(String resource_key) {
        String translated =
                MessageResources.getResources().getString(resource_key);

        if (translated == null) {
            return resource_key;
        }
        return translated;
    }

    public Component getComponent() {
        return null;
    }

    public WidgetContext getContext() {
        return null;
    }

    public void setContext(WidgetContext context) {
    }

    public WidgetHandler getHandler() {
        return null;
    }

    /**
     * The grid stores the map and refreshes. Items with an entry in the map show that entry, and
     * the rest keep the grid's own values.
     */
    public void setValues(Map map) {
        gridPanel.setValueMap(map);
    }

    /**
     * Escape acts like Cancel: it sets CANCEL_OPTION and disposes the dialog.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = CANCEL_OPTION;
            dispose();
        }
    }
}
