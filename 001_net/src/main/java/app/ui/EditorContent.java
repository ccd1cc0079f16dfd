package app.ui;

import java.awt.Component;

import javax.swing.CellEditor;

/**
 * The content of an editor: the component that edits a value, such as the cell editor of a
 * property or the table of a table editor.
 */
public interface EditorContent extends CellEditor {

    /**
     * Creates the editing component inside the parent, showing the given value.
     */
    Component createComponent(Component parent, Object value);

    /**
     * Shows the value in the editing component.
     */
    void setEditorValue(Object value);

    /**
     * The value as the user edited it.
     */
    @Override
    Object getCellEditorValue();

    /**
     * Ends an edit in progress, keeping the edited value.
     */
    default void stopEditing() {
        stopCellEditing();
    }
}
