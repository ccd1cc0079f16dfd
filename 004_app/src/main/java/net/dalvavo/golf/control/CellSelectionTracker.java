package net.dalvavo.golf.control;

import java.awt.Component;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Remembers which cell of a table was edited last, and which rows were selected then. Add it to
 * the table as a property change listener: when the table installs a cell editor, the editing
 * cell is recorded. The values stay after editing has stopped, so the command that commits the
 * edit can read them; they are -1 until a cell has been edited.
 */
public class CellSelectionTracker implements PropertyChangeListener {
    private static final String CELL_EDITOR_PROPERTY = "tableCellEditor";

    private final JTable table;
    private int selectedRow = -1;
    private int selectedColumn = -1;
    private int startRow = -1;
    private int endRow = -1;

    public CellSelectionTracker(JTable table) {
        this.table = table;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!CELL_EDITOR_PROPERTY.equals(evt.getPropertyName()) || evt.getNewValue() == null) {
            return;
        }
        // the table sets its editing cell only after telling of the editor, whose component
        // already lies on that cell
        Component editor = table.getEditorComponent();
        Point at = editor == null ? null : editor.getLocation();
        selectedRow = at == null ? table.getEditingRow() : table.rowAtPoint(at);
        selectedColumn = at == null ? table.getEditingColumn() : table.columnAtPoint(at);
        ListSelectionModel selection = table.getSelectionModel();
        if (selection.isSelectionEmpty()) {
            startRow = selectedRow;
            endRow = selectedRow;
        } else {
            startRow = selection.getMinSelectionIndex();
            endRow = selection.getMaxSelectionIndex();
        }
    }

    public JTable getTable() {
        return table;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    /**
     * The first selected row when the edit started.
     */
    protected int getFirstSelectedRow() {
        return startRow;
    }

    /**
     * The last selected row when the edit started.
     */
    protected int getLastSelectedRow() {
        return endRow;
    }
}
