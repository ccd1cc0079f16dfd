package app.ui.property;

import javax.swing.JTable;

import net.dalvavo.golf.widget.SelectionResult;

/**
 * Reads the selections of the tables of views.
 */
public final class TableHolder {

    private TableHolder() {
    }

    /**
     * The objects of the rows selected in the table.
     */
    public static SelectionResult selectionOf(JTable table) {
        return new SelectionResult(ObjectTableModel.getSelectedObjects(table));
    }
}
