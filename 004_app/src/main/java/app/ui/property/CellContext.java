package app.ui.property;

import javax.swing.JTable;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Where the cells of a table column are shown and edited: the table and the editing domain its
 * rows belong to. The table builder hands it to the columns when it makes their renderers and
 * editors and when it reads or sets their values.
 */
public final class CellContext {

    private final JTable table;

    private final EditingDomain editingDomain;

    public CellContext(JTable table, EditingDomain editingDomain) {
        this.table = table;
        this.editingDomain = editingDomain;
    }

    /** The table the cells belong to. */
    public JTable getTable() {
        return table;
    }

    /** The editing domain the rows belong to; may be null. */
    public EditingDomain getEditingDomain() {
        return editingDomain;
    }
}
