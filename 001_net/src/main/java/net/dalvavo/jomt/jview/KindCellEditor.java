package net.dalvavo.jomt.jview;

import javax.swing.DefaultCellEditor;

/**
 * Edits a kind cell of a table with a kind combo box; one click starts the edit.
 */
public class KindCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public KindCellEditor(KindComboBox<String> comboBox) {
        super(comboBox);
        setClickCountToStart(1);
    }
}
