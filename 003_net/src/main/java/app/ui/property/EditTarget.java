package app.ui.property;

import javax.swing.JTextField;

/**
 * A figure whose text is being edited in place on a diagram canvas, with the text field that
 * edits it.
 */
public class EditTarget extends HitResult {

    private final JTextField textField = new JTextField();

    private boolean editable = true;

    private boolean editing;

    private boolean pending;

    public EditTarget(Object model) {
        super(model);
    }

    public JTextField getTextField() {
        return textField;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditing() {
        return editing;
    }

    /** Starts or ends editing; ending it also drops a pending commit. */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (!editing) {
            pending = false;
        }
    }

    /** Whether an edited text waits to be committed. */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
