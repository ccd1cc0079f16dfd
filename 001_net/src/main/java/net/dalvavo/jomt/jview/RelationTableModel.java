/*
 * Table model over a plain two-dimensional array, with five translated column headers and editing
 * limited to the first two columns. Rows must be supplied with setRows before the table asks for
 * its row count or values, and setValueAt writes into that array and notifies listeners of the
 * changed cell.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;

import javax.swing.table.AbstractTableModel;

public class RelationTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -1495234973095800900L;

    /**
     * These headers are translated once, when the class is initialised, and keep that text
     * afterwards.
     */
    public static final String showLabelKey = translate("projectview.table.header.show.label");
    public static final String nameLabelKey = translate("projectview.table.header.name.label");
    public static final String classNameLabelKey = translate("projectview.table.header.class_name.label");
    public static final String associationNameLabelKey = translate("projectview.table.header.association_name.label");
    public static final String dependTypeLabelKey = translate("projectview.table.header.depend_type.label");

    private String[] columnNames = { showLabelKey, nameLabelKey, classNameLabelKey, associationNameLabelKey,
            dependTypeLabelKey };

    private Object[][] rows;

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    @Override
    public int getRowCount() {
        return rows.length;
    }

    /**
     * Searches through getColumnName, so names set with setColumnNames are the ones matched;
     * returns -1 when no header is equal.
     */
    public int indexOfColumn(String columnName) {
        for (int i = 0; i < this.getColumnCount(); i++) {
            if (this.getColumnName(i).equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        return rows[row][col];
    }

    @Override
    public Class<? extends Object> getColumnClass(int c) {
        // A column's class comes from its value in row 0, so at least one row with a non-null
        // value there is required.
        return getValueAt(0, c).getClass();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only columns 0 and 1 are editable; for example column 2, the class name, is not.
        if (column > 1) {
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        rows[row][col] = value;
        fireTableCellUpdated(row, col);
    }

    public void setRows(Object[][] rows) {
        this.rows = rows;
    }

    protected static String translate(String key) {
        String s = MessageResources.getInstance().getString(key);
        if (s == null) {
            return key;
        }
        return s;
    }

}
