package net.dalvavo.golf.model;

/**
 * A text area of a property view that shows a value of the model as text and lets it be edited.
 */
public interface ValueEditor {
    String getText();

    void setText(String text);
}
