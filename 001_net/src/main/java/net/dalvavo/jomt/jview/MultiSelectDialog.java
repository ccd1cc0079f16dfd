/*
 * Modal dialog that lets the user pick entries shown in an ElementTablePanel. The constructor
 * shows items, and a check box switches to alternateItems and back by tearing down and rebuilding
 * all of the content. A toggle button selects or deselects everything. OK or Cancel closes the
 * dialog, after which the caller reads isConfirmed and getSelectedItems. Each layoutContent call
 * creates a new select-all button, new OK and Cancel buttons and, unless noCheckBox is set, a new
 * check box. The fields that actionPerformed compares against event sources therefore name the
 * components currently shown.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.dalvavo.jomt.jutil.BackgroundRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiSelectDialog extends BaseModalDialog implements ActionListener {

    private static final long serialVersionUID = 3312859525223904848L;

    /**
     * Set to true only by OK. Cancel and Escape set it back to false.
     */
    protected boolean confirmed = false;
    protected JButton selectAllButton = null;
    protected JCheckBox multiCheckBox = null;
    protected JButton okButton = null;
    protected JButton cancelButton = null;
    protected JPanel listContainer = null;
    protected JPanel listView = null;
    private JPanel mainPanel = null;
    /**
     * Entries shown while the check box is clear.
     */
    protected List items = null;
    /**
     * Entries shown while the check box is ticked.
     */
    protected List alternateItems = null;
    /**
     * Passed to every ElementTablePanel the dialog builds.
     */
    private boolean allowMultiple = false;
    /**
     * When true no check box is built, so the list never switches to alternateItems.
     */
    private boolean noCheckBox = false;

    private static final Logger log = LoggerFactory.getLogger(MultiSelectDialog.class);

    public MultiSelectDialog(JFrame owner, List items,
            List alternateItems, boolean allowMultiple, boolean noCheckBox) {
        super(owner, true);
        mainPanel = new JPanel(new BorderLayout());
        listView = new JPanel();
        this.items = items;
        this.alternateItems = alternateItems;
        this.allowMultiple = allowMultiple;
        this.noCheckBox = noCheckBox;
        createListView(false);
    }

    /**
     * Builds a new table over alternateItems when multiSelect is true and over items otherwise. It
     * then lays the table out with the check box ticked to match.
     */
    protected void createListView(boolean multiSelect) {
        if (multiSelect) {
            listView = new ElementTablePanel(alternateItems, allowMultiple);
        } else {
            listView = new ElementTablePanel(items, allowMultiple);
        }
        layoutContent(listView, multiSelect);
    }

    /**
     * Returns null unless the current view implements SelectableList. The selection comes from
     * whichever list is shown now.
     */
    public List getSelectedItems() {
        if (listView instanceof SelectableList) {
            return ((SelectableList) listView).getSelectedItems();
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if (source == okButton) {
            confirmed = true;
            setVisible(false);
            dispose();
        } else if (source == cancelButton) {
            confirmed = false;
            setVisible(false);
            dispose();
        } else if (source == selectAllButton) {
            // The button's label decides the next action. While it reads select-all, a press
            // selects everything and relabels the button deselect-all, and the other way round.
            // Comparing against localize output keeps both sides in the same language.
            if (selectAllButton.getText().equals(
                    localize("projectview.button.select_all.label"))) { //$NON-NLS-1$
                selectAllItems();
                selectAllButton.setText(
                        localize("projectview.button.deselect_all.label")); //$NON-NLS-1$
            } else {
                deselectAll();
                selectAllButton.setText(
                        localize("projectview.button.select_all.label")); //$NON-NLS-1$
            }
        } else if (source == multiCheckBox) {
            // invokeAndWait makes the handler wait until the rebuilt layout exists before the
            // focus call below.
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    MultiSelectDialog.this.rebuildList();
                }
            };
            try {
                BackgroundRunner.invokeAndWait(task);
            } catch (InterruptedException e1) {
                log.info("interrupted.");
            } catch (InvocationTargetException e1) {
                log.error(e1.getMessage(), e1);
            }
            // multiCheckBox now names the check box created by the rebuild, so focus goes to the
            // new one.
            multiCheckBox.grabFocus();
        }
    }

    /**
     * The old check box state is read before the reference is dropped. Both branches clear the
     * component references and empty both panels so layoutContent can add new components. They
     * differ only in which list createListView builds, and validate then lays out the new
     * children.
     */
    private void rebuildList() {
        if (multiCheckBox != null && multiCheckBox.isSelected()) {
            multiCheckBox = null;
            selectAllButton = null;
            listView = null;
            listContainer.removeAll();
            mainPanel.removeAll();
            createListView(true);
            validate();
        } else {
            multiCheckBox = null;
            selectAllButton = null;
            listView = null;
            listContainer.removeAll();
            mainPanel.removeAll();
            createListView(false);
            validate();
        }
    }

    protected void deselectAll() {
        if (listView instanceof SelectableList) {
            ((SelectableList) listView).deselectAll();
        }
    }

    protected void selectAllItems() {
        if (listView instanceof SelectableList) {
            ((SelectableList) listView).selectAll();
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    protected String localize(String resource_key) {
        String translated = MessageResources.getResources().getString(resource_key);

        if (translated == null) {
            return resource_key;
        }
        return translated;
    }

    /**
     * The label starts at select-all on every layout, matching the toggle test in actionPerformed.
     */
    protected void createSelectAllButton() {
        selectAllButton = new JButton(localize("projectview.button.select_all.label")); //$NON-NLS-1$
        selectAllButton.addActionListener(this);
    }

    protected void createMultiCheckBox(boolean multiSelect) {
        if (!noCheckBox) {
            multiCheckBox = new JCheckBox(localize("ui.dialog.multi_relation_visibility_chooser.check_box.label"), multiSelect); //$NON-NLS-1$
            multiCheckBox.addActionListener(this); // add action listener
        }
    }

    protected String getTabTitle() {
        return localize("projectview.tab.operation.label");
    }

    /**
     * The select-all button and check box must exist before createListContainer places them, so
     * they are created first.
     */
    protected void layoutContent(JPanel panel, boolean multiSelect) {

        // create GUI
        createSelectAllButton();
        createMultiCheckBox(multiSelect);

        JPanel listContainer = createListContainer(panel, multiCheckBox, selectAllButton);
        JPanel buttonRow = createButtonRow();

        mainPanel.add(BorderLayout.CENTER, listContainer);
        mainPanel.add(BorderLayout.SOUTH, buttonRow);
        getContentPane().add(mainPanel);
    }

    /**
     * Also stores the new container in the listContainer field, which rebuildList later empties.
     * The parameters carry the components just created.
     */
    private JPanel createListContainer(JPanel panel, JCheckBox multiCheckBox, JButton selectAllButton) {
        listContainer = new JPanel(new BorderLayout());
        JPanel northContainer = new JPanel(new BorderLayout());

        if (multiCheckBox != null) {
            northContainer.add(BorderLayout.WEST, multiCheckBox);
        }
        northContainer.add(BorderLayout.EAST, selectAllButton);

        listContainer.add(BorderLayout.NORTH, northContainer);
        listContainer.add(BorderLayout.CENTER, panel);
        return listContainer;
    }

    /**
     * Replaces the okButton and cancelButton fields, which actionPerformed matches against the
     * event source by identity. A single-row GridLayout gives both buttons equal width.
     */
    protected JPanel createButtonRow() {
        JPanel buttonPanel = new JPanel(new GridLayout(1, 0));

        okButton =
                new JButton(localize("projectview.button.ok.label")); //$NON-NLS-1$
        cancelButton =
                new JButton(localize("projectview.button.cancel.label")); //$NON-NLS-1$

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        if (MessageResources.isReverseButtonOrder()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        return buttonPanel;
    }

    /**
     * Escape acts like Cancel: it clears confirmed, hides the dialog and disposes it.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            confirmed = false;
            setVisible(false);
            dispose();
        }
    }
}
