package net.dalvavo.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick diagrams from a list. The dialog is accepted with OK; the choice is then read
 * with getSelectedItems. Subclasses supply the diagrams offered.
 */
public abstract class DiagramChooserDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel<Object> listModel = new DefaultListModel<>();

    private final JList<Object> list = new JList<>(listModel);

    private boolean accepted = false;

    protected DiagramChooserDialog(Frame owner, boolean modal, boolean multiSelection) {
        super(owner, modal);
        list.setSelectionMode(multiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> close(true));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(false));
        JButton all = new JButton("Select All");
        all.addActionListener(e -> {
            if (!listModel.isEmpty()) {
                list.setSelectionInterval(0, listModel.size() - 1);
            }
        });
        all.setEnabled(multiSelection);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(all);
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
    }

    /** The diagrams to offer, in display order. */
    protected abstract List<?> collectItems();

    /** Fills the list from collectItems; called each time the dialog is shown. */
    protected void reload() {
        listModel.clear();
        for (Object item : collectItems()) {
            listModel.addElement(item);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            accepted = false;
            reload();
        }
        super.setVisible(visible);
    }

    private void close(boolean accept) {
        accepted = accept;
        setVisible(false);
    }

    public boolean isAccepted() {
        return accepted;
    }

    /** The chosen items, in list order; empty when none is chosen. */
    public List<Object> getSelectedItems() {
        return new ArrayList<>(list.getSelectedValuesList());
    }
}
