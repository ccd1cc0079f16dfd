package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import net.dalvavo.emf.edit.provider.swing.ElementTableModel;

/**
 * A table model whose rows stand for objects: the first column of each row holds the object.
 */
public class ObjectTableModel extends ElementTableModel {

    private static final long serialVersionUID = 1L;

    public ObjectTableModel() {
        super(0);
    }

    /**
     * The object the row (of the model) stands for, or null outside the rows.
     */
    public Object getRowObject(int row) {
        return getElementAt(row);
    }

    /**
     * The objects of the rows selected in the table, in the order of the rows.
     */
    public static List<Object> getSelectedObjects(JTable table) {
        List<Object> objects = new ArrayList<Object>();
        TableModel model = table.getModel();
        for (int viewRow : table.getSelectedRows()) {
            int row = table.convertRowIndexToModel(viewRow);
            Object object;
            if (model instanceof ElementTableModel) {
                object = ((ElementTableModel) model).getElementAt(row);
            } else {
                object = model.getColumnCount() > 0 ? model.getValueAt(row, 0) : null;
            }
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }
}
