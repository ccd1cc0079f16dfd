package app;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table with one row selected at a time, whose rows grow to the tallest cell they show, such as
 * an icon.
 */
public class CustomTable extends JTable {

    private static final long serialVersionUID = 1L;

    public CustomTable(TableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        int height = component.getPreferredSize().height;
        if (height > getRowHeight(row)) {
            setRowHeight(row, height);
        }
        return component;
    }
}
