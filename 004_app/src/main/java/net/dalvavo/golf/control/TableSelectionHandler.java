package net.dalvavo.golf.control;

import javax.swing.JTable;

/**
 * A CellSelectionTracker for the tables whose panels read the edited cell as the selected one.
 */
public class TableSelectionHandler extends CellSelectionTracker {
    public TableSelectionHandler(JTable table) {
        super(table);
    }

    public int selectedRow() {
        return getSelectedRow();
    }

    public int selectedColumn() {
        return getSelectedColumn();
    }
}
