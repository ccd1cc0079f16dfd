package app.menu.handlers;

/**
 * A view whose text can be edited in place on the diagram.
 */
public interface EditableElement {

    /** Starts or ends editing the text in place. */
    void setEditing(boolean editing);

    /** Gives the view the keyboard focus, or takes it away. */
    void setFocused(boolean focused);
}
