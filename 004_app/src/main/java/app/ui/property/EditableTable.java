package app.ui.property;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table of a property tab whose cells are edited in place. An edit in progress is kept when the
 * focus leaves the table, and the columns stay in the order the tab made them.
 */
public class EditableTable extends JTable {

    private static final long serialVersionUID = 1L;

    public EditableTable(TableModel model) {
        super(model);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getTableHeader().setReorderingAllowed(false);
    }
}
