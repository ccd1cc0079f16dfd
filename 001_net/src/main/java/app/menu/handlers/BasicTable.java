package app.menu.handlers;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * A table with one row selected at a time and whose columns cannot be reordered.
 */
public class BasicTable extends JTable {
    private static final long serialVersionUID = 1L;

    public BasicTable(TableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
    }
}
