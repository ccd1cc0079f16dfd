package net.dalvavo.jomt.jview;

/**
 * A view in which text can be being edited.
 */
public interface EditableView {

    /** Ends the edit in progress, keeping what was typed. */
    void stopEditing();
}
