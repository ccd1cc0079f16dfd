/*
 * Shows a JTable whose check column, named C, marks rows as selected; the selection methods write
 * that column, and the item lists read the cells of the column whose header matches the translated
 * name label. Columns are looked up by header text on every call, so the check and name columns
 * may sit at any view position. A single click on a header toggles sorting of the clicked model
 * column, and the table's model must be a SortableTableModel for that cast to succeed.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;
import app.ui.SortableTableModel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * The panel related table that has checkboxes.
 *
 */
public class CheckTablePanel extends JPanel implements MouseListener, SelectionSupport {

	private static final long serialVersionUID = 2106761502210539611L;

	/**
     * table model
     */
    protected SortableTableModel tableModel = null;

    /**
     * table
     */
    protected JTable table = null;

    /**
     * column header name array
     */
    protected String[] headerNames = null;

    /**
     * scroll pane
     */
    protected JScrollPane scrollPane = null;

    /**
     * check column name
     */
    protected final String CHECK_COLUMN = "C";

    /** name Header */
    protected String nameHeader = "";

    /**
     * Constructor
     */
    public CheckTablePanel() {
        super();
        // The name header chosen here is what collectRows matches against column names, so it must
        // equal the text of the name column's header.
        nameHeader = translate("projectview.table.header.name.label");
    }

    /**
     * Constructor
     */
    public CheckTablePanel(boolean isAttribute) {
        super();
        // Uses the attribute-name label as the name header instead, so collectRows reads that
        // column.
        nameHeader = translate("projectview.table.header.attribute_name.label");
    }

    /**
     * Get translated message by key. If key is not found, returns the key itself.
     *
     * @param key key
     * @return translated message
     */
    protected static String translate(String key) {
        String result = Messages.getBundle().getString(key);
        return result == null ? key : result;
    }

    /**
     * Clear Selection
     */
    @Override
    public void clearSelection() {
        int idxCheck = findColumnIndex(table, CHECK_COLUMN);
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(false, i, idxCheck);
        }

    }
    /**
     * select All
     */
    @Override
    public void selectAll() {
        int idxCheck = findColumnIndex(table, CHECK_COLUMN);
        for (int i = 0; i < table.getRowCount(); i++) {
            table.setValueAt(true, i, idxCheck);
        }
    }

    /**
     * find column index
     *
     * @param aTable aTable
     * @param colName colName
     * @return int
     */
    protected static int findColumnIndex(JTable aTable, String colName) {
        // Scans view columns in order and returns the first whose name equals colName, or -1 when
        // none does; the result is a view index, the kind getValueAt and setValueAt take.
        int idx = -1;
        for (int i = 0; i < aTable.getColumnCount(); i++) {
            String name = aTable.getColumnName(i);
            if (name.equals(colName)) {
                idx = i;
                break;
            }
        }

        return idx;
    }

    /** {@inheritDoc} */
    @Override
    public List getSelectedItems() {
        return collectRows(true);
    }

    /** {@inheritDoc} */
    @Override
    public List getAllItems() {
        return collectRows(false);
    }

    /**
     * get Items
     *
     * @param isSelected is Selected
     * @return List
     */
    private List collectRows(boolean isSelected) {
        // Returns, in current view row order, the name cell of each row whose check cell equals
        // isSelected: true gives the checked rows, false the unchecked ones. The check cell is
        // cast to Boolean, so it must hold one.
        List ret = new ArrayList();
        int idxCheck = findColumnIndex(table, CHECK_COLUMN);
        int idxName = findColumnIndex(table, nameHeader);

        for (int i = 0; i < table.getRowCount(); i++) {
            if (((Boolean)table.getValueAt(i, idxCheck)).booleanValue() == isSelected) {
                ret.add(table.getValueAt(i, idxName));
            }
        }
        return ret;
    }

    /**
     * @return the table
     */
    public JTable getTable() {
        return table;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The count-1 event has already toggled the sort, so the later events of a double click
        // are ignored and it toggles only once.
        if (e.getClickCount() > 1) {
            return;
        }
        if (e.getSource() instanceof JTableHeader) {
            JTableHeader h = (JTableHeader)e.getSource();
            TableColumnModel colModel = h.getColumnModel();
            int index = colModel.getColumnIndexAtX(e.getX());
            if (index == -1) {
                return;
            }
            // The header x maps to a view column; getModelIndex converts it so the sort targets
            // the model column even after columns are reordered.
            int column = h.getColumnModel().getColumn(index).getModelIndex();
            SortableTableModel model = (SortableTableModel)h.getTable().getModel();
            if (e.getClickCount() == 1 && column != -1) {
                model.toggleSortColumn(column);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

}
