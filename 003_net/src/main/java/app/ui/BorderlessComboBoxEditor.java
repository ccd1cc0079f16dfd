package app.ui;

import javax.swing.JTextField;

/**
 * Combo box editor whose text field has no border.
 */
public class BorderlessComboBoxEditor extends ObjectComboBoxEditor {
    @Override
    protected JTextField createEditorComponent() {
        JTextField editor = super.createEditorComponent();
        // The field is drawn with no border; otherwise it matches the parent.
        editor.setBorder(null);
        return editor;
    }
}
