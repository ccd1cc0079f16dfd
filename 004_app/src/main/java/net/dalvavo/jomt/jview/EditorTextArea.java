package net.dalvavo.jomt.jview;

import javax.swing.JTextArea;

/**
 * A text area of the property views that can be locked against editing, while its text is being
 * set from the model.
 */
public class EditorTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    private boolean editingLocked;

    public boolean isEditingLocked() {
        return editingLocked;
    }
}
