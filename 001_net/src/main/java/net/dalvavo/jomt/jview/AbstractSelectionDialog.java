/*
 * Base for modal dialogs that show a selectable list with OK, Cancel and a select-all toggle. A
 * subclass builds its list in initPanel, stores it in contentPanel and adds the panel returned by
 * createButtonPanel. The buttons send clicks to actionPerformed, which records acceptance or
 * forwards select and deselect calls to contentPanel when it is a SelectableList. Once the dialog
 * closes, callers read isAccepted and the selected or deselected items.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class AbstractSelectionDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 8335253293358419285L;

    /**
     * Set to true only by OK; Cancel and Escape set it to false.
     */
    protected boolean accepted = false;
    protected JButton selectAllButton = null;
    protected JButton okButton = null;
    protected JButton cancelButton = null;
    protected JPanel contentPanel = null;
    protected boolean allowDeselectAll = false;
    protected boolean showSelectAll = true;

    /**
     * initPanel runs from inside this constructor, so a subclass override executes before the
     * subclass's own field initializers and constructor body. Here allowDeselectAll and
     * showSelectAll keep their defaults of false and true.
     */
    public AbstractSelectionDialog(JFrame owner) {
        super(owner, true);
        initPanel();
    }

    public AbstractSelectionDialog(JFrame owner, boolean allowDeselectAll) {
        this(owner, allowDeselectAll, true);
    }

    public AbstractSelectionDialog(JFrame owner, boolean allowDeselectAll, boolean showSelectAll) {
        super(owner, true);
        // The flags are stored before initPanel runs, so a subclass's initPanel can already read
        // them.
        this.allowDeselectAll = allowDeselectAll;
		this.showSelectAll = showSelectAll;
        initPanel();
    }

    protected abstract void initPanel();

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == okButton) {
            accepted = true;
            setVisible(false);
            dispose();
        } else if (source == cancelButton) {
            accepted = false;
            setVisible(false);
            dispose();
        } else if (source == selectAllButton) {
            // The button's current label holds the toggle state. If it reads the select-all text,
            // every item is selected and the label flips to deselect-all; the next click does the
            // reverse. Because translate falls back to the key itself, the comparison still works
            // when no translation exists.
            if (selectAllButton.getText()
                    .equals(translate("projectview.button.select_all.label"))) {
                selectAll();
                selectAllButton.setText(translate("projectview.button.deselect_all.label"));
            }
            else {
                deselectAll();
                selectAllButton.setText(translate("projectview.button.select_all.label"));
            }
        }
    }

    protected void deselectAll() {
        if (contentPanel instanceof SelectableList) {
            ((SelectableList) contentPanel).deselectAll();
        }
    }

    protected void selectAll() {
        if (contentPanel instanceof SelectableList) {
            ((SelectableList) contentPanel).selectAll();
        }
    }

    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Get the translation for the specified key. If there is no
     * translation, the key itself is returned.
     * 
     * @param key
     *            The key name of the text you want to translate
     * @return The translated text
     */
    protected String translate(String key) {
        String str = MessageResources.getInstance().getString(key);
        if (str == null) {
            return key;
        }
        return str;
    }

    /**
     * Places the select-all panel and the OK/Cancel panel side by side in a one-row grid with a 5
     * pixel gap. It also creates all three buttons, so it must run before any code touches
     * selectAllButton, okButton or cancelButton.
     */
    protected JPanel createButtonPanel() {
        GridLayout gl = new GridLayout();
        gl.setHgap(5);
        JPanel rtnPanel = new JPanel(gl);
        rtnPanel.add(createSelectAllPanel());
        rtnPanel.add(createOkCancelPanel());
        return rtnPanel;
    }

    protected JPanel createSelectAllPanel() {
        GridLayout gl = new GridLayout();
        JPanel selectAllPanel = new JPanel(gl);
        selectAllButton = new JButton(translate("projectview.button.select_all.label"));
        selectAllButton.addActionListener(this);
        selectAllPanel.add(selectAllButton);
        return selectAllPanel;
    }

    protected JPanel createOkCancelPanel() {
        GridLayout gl = new GridLayout();
        JPanel okCancelPanel = new JPanel(gl);
        okButton = new JButton(translate("projectview.button.ok.label"));
        cancelButton = new JButton(translate("projectview.button.cancel.label"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // button order depends on the platform convention
        if (MessageResources.isReverseButtonOrder()) {
            okCancelPanel.add(cancelButton);
            okCancelPanel.add(okButton);
        } else {
            okCancelPanel.add(okButton);
            okCancelPanel.add(cancelButton);
        }
        return okCancelPanel;
    }

    public List getSelectedItems() {
        // Returns null, not an empty list, when contentPanel is not a SelectableList, including
        // while it is still null.
        if (contentPanel instanceof SelectableList) {
            return ((SelectableList) contentPanel).getSelectedItems();
        }
        return null;
    }

    public List getDeselectedItems() {
        if (contentPanel instanceof SelectableList) {
            return ((SelectableList) contentPanel).getDeselectedItems();
        }
        return null;
    }

    /**
     * Escape closes the dialog the same way Cancel does and leaves accepted false.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            accepted = false;
            setVisible(false);
            dispose();
        }
    }

}
