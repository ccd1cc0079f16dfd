package net.dalvavo.jomt.jview;

/**
 * A field of a property view in which a text is edited.
 */
public interface TextEditor {

    String getText();

    void setText(String text);
}
