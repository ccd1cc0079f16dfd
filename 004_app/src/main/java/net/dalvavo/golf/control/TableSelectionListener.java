package net.dalvavo.golf.control;

import javax.swing.JTable;

/**
 * A CellSelectionTracker read as the cell being edited.
 */
public class TableSelectionListener extends CellSelectionTracker {
    public TableSelectionListener(JTable table) {
        super(table);
    }

    public int getEditingRow() {
        return getSelectedRow();
    }

    public int getEditingColumn() {
        return getSelectedColumn();
    }
}
