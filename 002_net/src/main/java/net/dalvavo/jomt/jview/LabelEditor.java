package net.dalvavo.jomt.jview;

/**
 * Edits the labels of a diagram in place.
 */
public interface LabelEditor {

    /** Turns the in-place editing of the selected label on or off. */
    void setEditMode(boolean editMode);
}
