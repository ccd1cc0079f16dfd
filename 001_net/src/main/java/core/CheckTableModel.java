package core;

import app.ui.SortableTableModel;

/**
 * The model of a table whose first column holds check boxes: the Boolean cells of the rows can
 * be edited, the others are shown only.
 */
public class CheckTableModel extends SortableTableModel {

    private static final long serialVersionUID = 1L;

    public CheckTableModel(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * The rows whose check box is ticked.
     */
    public int[] getCheckedRows() {
        int count = 0;
        int[] rows = new int[getRowCount()];
        for (int row = 0; row < getRowCount(); row++) {
            if (Boolean.TRUE.equals(getValueAt(row, 0))) {
                rows[count++] = row;
            }
        }
        return java.util.Arrays.copyOf(rows, count);
    }
}
