package common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows a text worked out from the cell's object.
 */
public abstract class BaseRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * @return the text shown for the object
     */
    public abstract String getText(Object target);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setText(value == null ? "" : getText(value));
        return this;
    }
}
