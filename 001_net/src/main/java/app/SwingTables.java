package app;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Reads the model objects behind the rows of Swing tables.
 */
public final class SwingTables {

    /**
     * A table model whose rows each stand for one object.
     */
    public interface RowObjects {

        /**
         * The object of the row, by model index.
         */
        Object objectAt(int modelRow);
    }

    private SwingTables() {
    }

    /**
     * The objects of the selected rows, in view order. A model that does not give row objects
     * gives the values of the first column.
     */
    public static List<Object> selectedItems(JTable table) {
        List<Object> items = new ArrayList<>();
        TableModel model = table.getModel();
        for (int viewRow : table.getSelectedRows()) {
            int row = table.convertRowIndexToModel(viewRow);
            if (model instanceof RowObjects) {
                items.add(((RowObjects) model).objectAt(row));
            } else if (model.getColumnCount() > 0) {
                items.add(model.getValueAt(row, 0));
            }
        }
        return items;
    }
}
