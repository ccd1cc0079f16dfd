package app.ui;

/**
 * The editor shown over a diagram to edit the text of an element in place.
 */
public interface InlineEditor {

    void setVisible(boolean visible);

    /**
     * True while the user edits text in it.
     */
    boolean isEditing();
}
