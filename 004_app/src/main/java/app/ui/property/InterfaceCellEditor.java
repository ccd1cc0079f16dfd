package app.ui.property;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a table cell of interfaces with a combo box, whose editor may also take a typed name.
 */
public class InterfaceCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public InterfaceCellEditor(JComboBox<?> comboBox) {
        super(comboBox);
    }
}
