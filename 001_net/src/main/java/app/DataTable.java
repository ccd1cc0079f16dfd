package app;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * A table listing model elements, one to a row; it fills the height of its scroll pane, so drops
 * below the last row land on it.
 */
public class DataTable extends JTable {

    private static final long serialVersionUID = 1L;

    public DataTable(TableModel model) {
        super(model);
        setFillsViewportHeight(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
}
