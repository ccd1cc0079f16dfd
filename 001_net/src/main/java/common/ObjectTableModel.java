package common;

import javax.swing.table.DefaultTableModel;

/**
 * A table model of fixed rows of objects, read only; each column reports the class of its first
 * value so tables render icons and texts alike.
 */
public class ObjectTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;

    public ObjectTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        for (int row = 0; row < getRowCount(); row++) {
            Object value = getValueAt(row, column);
            if (value != null) {
                return value.getClass();
            }
        }
        return Object.class;
    }
}
