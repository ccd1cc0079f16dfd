/*
 * Shows a dialog that asks the user to pick one of several choices after a drag and drop. The
 * caller passes a list of message keys: each key becomes a radio button, with its text looked up
 * by adding ".label" to the key. The first button starts out selected. Pressing OK stores the
 * index of the selected button and closes the dialog, while Cancel or Escape only close it. The
 * caller then reads getSelectedIndex, which stays -1 unless OK was pressed.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class DndConfirmDialog extends EscapeKeyDialog
        implements ActionListener {

    private static final long serialVersionUID = 7269775495808168641L;
    private static final String DIALOG_TITLE =
        localize("projectview.dnd.confirm_dialog.title");
    private static final String SHOW_MESSAGE_LABEL =
        localize("projectview.dnd.confirm_dialog.show_message");

    private ButtonGroup radioGroup = null;
    /**
     * Stays -1 unless OK set it, so callers can tell a confirmed choice from a dismissed dialog.
     */
    private int selectedIndex = -1;

    /**
     * Each list entry must be a String message key, because addRadioButtons casts the entries; any
     * other type throws ClassCastException. The content is built before pack so that pack sizes
     * the dialog to the radio buttons and the button row.
     */
    public DndConfirmDialog(Frame parent, List list) {
        super(parent, true);

        initLayout(list);

        setTitle(DIALOG_TITLE);
        setResizable(false);
        setLocationRelativeTo(parent);
        pack();
    }

    private void initLayout(List list) {
        Container cp = getContentPane();

        radioGroup = new ButtonGroup();
        JPanel radioPanel = createRadioPanel(radioGroup, list);
        cp.add(radioPanel, BorderLayout.CENTER);

        JPanel buttonPanel = createButtonPanel();
        cp.add(buttonPanel, BorderLayout.SOUTH);
    }

    private JPanel createRadioPanel(ButtonGroup radioGroup, List list) {
        // The extra row holds the message label above the choices. For example, three keys give
        // GridLayout(4, 0): four rows in a single column.
        int rowCount = list.size() + 1;
        GridLayout layout = new GridLayout(rowCount, 0);
        JPanel radioPanel = new JPanel(layout);
        JLabel addMessageLabel = new JLabel(SHOW_MESSAGE_LABEL);
        radioPanel.add(addMessageLabel);
        addRadioButtons(radioPanel, radioGroup, list);

        return radioPanel;
    }

    private void addRadioButtons(JPanel radioPanel,
                                 ButtonGroup radioGroup,
                                 List list) {

        for (int i = 0; i < list.size(); i++) {
            String label = (String) list.get(i);
            JRadioButton radio = new JRadioButton(localize(label));
            // Preselecting the first button means OK always finds a selection. With an empty list
            // no button exists, and OK leaves the index at -1.
            if (i == 0) {
                radio.setSelected(true);
            }
            radioPanel.add(radio);
            radioGroup.add(radio);
        }
    }

    private JPanel createButtonPanel() {
        JPanel mainButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(
            Messages.getInstance().getString("projectview.button.ok.label"));
        okButton.setToolTipText(
            Messages.getInstance().getString("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(
            Messages.getInstance().getString("projectview.button.cancel.label"));
        cancelButton.setToolTipText(
            Messages.getInstance().getString("projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // The button order follows the reverse-order setting that Messages reports, so OK can sit
        // on either side of Cancel.
        if (Messages.isReverseButtonOrder()) {
            mainButtonPanel.add(cancelButton);
            mainButtonPanel.add(okButton);
        } else {
            mainButtonPanel.add(okButton);
            mainButtonPanel.add(cancelButton);
        }

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonPanel.add(mainButtonPanel, BorderLayout.SOUTH);

        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String comm = e.getActionCommand();

        if (comm.equals("OK")) {
            // ButtonGroup lists its buttons in the order they were added, which is the list order.
            // So i is an index into the caller's list: with the second button selected,
            // selectedIndex becomes 1.
            int i = 0;
            Enumeration enume = radioGroup.getElements();
            while (enume.hasMoreElements()) {
                AbstractButton button = (AbstractButton) enume.nextElement();
                if (button.isSelected()) {
                    selectedIndex = i;
                    break;
                }
                i++;
            }
            dispose();

        } else if (comm.equals("CANCEL")) {
            dispose();
        }
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Escape closes the dialog the same way Cancel does and leaves selectedIndex unchanged.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Appends ".label" to the key, so "a.b" is looked up as "a.b.label". The radio texts and the
     * title use this; the OK and Cancel buttons read their keys directly.
     */
    private static String localize(String key) {
        return Messages.getInstance().getString(key + ".label");
    }
}
