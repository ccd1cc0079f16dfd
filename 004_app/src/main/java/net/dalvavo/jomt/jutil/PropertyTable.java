package net.dalvavo.jomt.jutil;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of the property views: one row is selected at a time, and a cell being edited keeps
 * its value when the table loses the focus.
 */
public class PropertyTable extends JTable {

    private static final long serialVersionUID = 1L;

    public PropertyTable() {
        init();
    }

    public PropertyTable(TableModel model) {
        super(model);
        init();
    }

    private void init() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}
