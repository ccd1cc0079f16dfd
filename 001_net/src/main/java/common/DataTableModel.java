package common;

import app.ui.SortableTableModel;

/**
 * A sortable table model filled from rows of values, sorted by the column the view names.
 */
public class DataTableModel extends SortableTableModel {
    private static final long serialVersionUID = 1L;

    public DataTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    /**
     * Sorts the rows by the column; an index outside the columns leaves the order as it is.
     */
    public void setSortColumn(int column) {
        if (column < 0 || column >= getColumnCount()) {
            return;
        }
        syncRows();
        sortByColumn(column);
    }
}
