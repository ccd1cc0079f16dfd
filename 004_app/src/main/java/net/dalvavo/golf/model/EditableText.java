package net.dalvavo.golf.model;

/**
 * A text field of a property view whose text shows a value of the model and may be edited.
 */
public interface EditableText {
    String getText();

    void setText(String text);
}
