package net.dalvavo.golf.control;

import javax.swing.JTable;

/**
 * A CellSelectionTracker that also gives the range of rows selected when the edit started.
 */
public class TableSelectionTracker extends CellSelectionTracker {
    public TableSelectionTracker(JTable table) {
        super(table);
    }

    public int getStartRow() {
        return getFirstSelectedRow();
    }

    public int getEndRow() {
        return getLastSelectedRow();
    }
}
