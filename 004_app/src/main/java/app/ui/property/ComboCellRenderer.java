package app.ui.property;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.eclipse.uml2.uml.NamedElement;

/**
 * Renders a table cell that is edited with a combo box: a model element by its name, any other
 * value by its text.
 */
public class ComboCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Object shown = value instanceof NamedElement ? ((NamedElement) value).getName() : value;
        return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
    }
}
