package app.ui.property;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a table cell: an icon value as the icon, any other value as its text.
 */
public class CellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        boolean icon = value instanceof Icon;
        super.getTableCellRendererComponent(table, icon ? "" : value, isSelected, hasFocus, row, column);
        setIcon(icon ? (Icon) value : null);
        return this;
    }
}
