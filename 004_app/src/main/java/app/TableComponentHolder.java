package app;

import javax.swing.JTable;

import app.ui.property.ComponentHolder2;

/**
 * Holds the table of a view: the component that takes the focus in it.
 */
public class TableComponentHolder extends ComponentHolder2 {

    private static final long serialVersionUID = 1L;

    public TableComponentHolder(JTable table) {
        super(table);
    }
}
