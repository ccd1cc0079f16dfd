package app;

import javax.swing.JTable;

/**
 * The table the application's views build on: it fills the height of its scroll pane and its
 * columns keep their order.
 */
public class BaseTable extends JTable {

    private static final long serialVersionUID = 1L;

    public BaseTable() {
        setFillsViewportHeight(true);
        getTableHeader().setReorderingAllowed(false);
    }
}
