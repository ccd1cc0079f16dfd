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
}
