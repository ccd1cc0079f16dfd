package net.dalvavo.golf.control;

import javax.swing.JTable;

/**
 * A CellSelectionTracker read as the cell that was edited.
 */
public class TableEditTracker extends CellSelectionTracker {
    public TableEditTracker(JTable table) {
        super(table);
    }

    public int getEditedRow() {
        return getSelectedRow();
    }

    public int getEditedColumn() {
        return getSelectedColumn();
    }
}
