package net.dalvavo.jomt.jview;

/**
 * A view in which the name of the selected element can be edited in place.
 */
public interface EditableNameView {

    /** Starts editing the name of the selected element. */
    void startEditingName();
}
