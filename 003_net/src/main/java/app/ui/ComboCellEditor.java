/*
 * Table cell editor backed by a combo box that starts each edit from the text the cell's renderer
 * shows rather than from the raw cell value.
 */
package app.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ComboCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = -7791434747106075526L;

    public ComboCellEditor(JComboBox<Object> comboBox) {
        super(comboBox);
    }


    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // Assumes the renderer component is a JTextField; its display text becomes the combo's
        // value.
        JTextField renderer = (JTextField) table.getCellRenderer(row, column)
                .getTableCellRendererComponent(table, value, false, false, row, column);
        delegate.setValue(renderer.getText());

        return editorComponent;
    }

}
