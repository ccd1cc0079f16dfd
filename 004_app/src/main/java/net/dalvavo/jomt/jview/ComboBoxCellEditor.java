package net.dalvavo.jomt.jview;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a table cell with a combo box of the property views.
 */
public class ComboBoxCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public ComboBoxCellEditor(JComboBox<?> comboBox) {
        super(comboBox);
    }
}
