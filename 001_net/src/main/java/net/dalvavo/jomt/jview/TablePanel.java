package net.dalvavo.jomt.jview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import app.menu.handlers.Messages;
import app.ui.SortableTableModel;
import common.DataTableModel;

/**
 * A panel showing a table of model elements. The first column, headed "C", holds the check box of
 * each row, and the name column holds the element itself. A click on a column header sorts the
 * rows by that column when the model can sort.
 */
public class TablePanel extends JPanel implements MouseListener, ListSelectionListener, SelectableList {

    private static final long serialVersionUID = 1L;

    /** The header of the check column. */
    protected static final String CHECK_COLUMN = "C";

    /** The header of the name column. */
    protected static final String NAME_HEADER = translate("projectview.table.header.name.label");
    protected static final String headerNameLabel = NAME_HEADER;
    protected static final String nameHeader = NAME_HEADER;
    protected static final String nameLabel = NAME_HEADER;

    protected JTable table;
    protected TableModel tableModel;
    /** The sortable model of the panels that build their table on one. */
    protected DataTableModel model;
    protected String[] columnNames;
    protected JScrollPane scrollPane;

    /**
     * The label of the key; the key itself when there is none.
     */
    protected static String translate(String key) {
        String result = Messages.getBundle().getString(key);
        return result == null ? key : result;
    }

    protected static String getString(String key) {
        return translate(key);
    }

    protected static String getLabel(String key) {
        return translate(key);
    }

    public JTable getTable() {
        return table;
    }

    /** The view index of the first column with the name; -1 when there is none. */
    protected static int findColumnIndex(JTable aTable, String colName) {
        for (int i = 0; i < aTable.getColumnCount(); i++) {
            if (aTable.getColumnName(i).equals(colName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<Object> getSelectedItems() {
        return collectRows(true);
    }

    @Override
    public List<Object> getDeselectedItems() {
        return collectRows(false);
    }

    /** Checks every row, and selects them all for the panels whose items are the selected rows. */
    @Override
    public void selectAll() {
        setAllChecked(true);
        table.selectAll();
    }

    @Override
    public void deselectAll() {
        setAllChecked(false);
        table.clearSelection();
    }

    private void setAllChecked(boolean checked) {
        int check = findColumnIndex(table, CHECK_COLUMN);
        if (check < 0) {
            return;
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(checked, i, check);
        }
    }

    /** The name column of each row whose check box is in the state given. */
    private List<Object> collectRows(boolean checked) {
        List<Object> items = new ArrayList<Object>();
        if (table == null) {
            return items;
        }
        int check = findColumnIndex(table, CHECK_COLUMN);
        int name = findColumnIndex(table, NAME_HEADER);
        if (check < 0 || name < 0) {
            return items;
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            if (Boolean.valueOf(checked).equals(table.getValueAt(i, check))) {
                items.add(table.getValueAt(i, name));
            }
        }
        return items;
    }

    /**
     * A single click on a header sorts by its column; the view index is turned into the model's,
     * so moved columns sort right.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 1 || !(e.getSource() instanceof JTableHeader)) {
            return;
        }
        JTableHeader header = (JTableHeader) e.getSource();
        int index = header.getColumnModel().getColumnIndexAtX(e.getX());
        if (index == -1) {
            return;
        }
        int column = header.getColumnModel().getColumn(index).getModelIndex();
        TableModel headerModel = header.getTable().getModel();
        if (headerModel instanceof SortableTableModel) {
            ((SortableTableModel) headerModel).toggleSortColumn(column);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Tells the listeners of the panel's "selectedRows" property which rows are selected now,
     * once the selection has settled.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || table == null) {
            return;
        }
        firePropertyChange("selectedRows", null, table.getSelectedRows());
    }
}
