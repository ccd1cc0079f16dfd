package core;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose first column holds check boxes; clicking a row's check box ticks it without
 * starting to edit the other cells.
 */
public class CheckTable extends JTable {

    private static final long serialVersionUID = 1L;

    public CheckTable(TableModel model) {
        super(model);
        setSurrendersFocusOnKeystroke(false);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}
