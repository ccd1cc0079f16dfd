package net.dalvavo.jomt.jutil;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A table used as a list: its cells are read only and whole rows are selected.
 */
public class ListTable extends JTable {

    private static final long serialVersionUID = 1L;

    public ListTable() {
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
