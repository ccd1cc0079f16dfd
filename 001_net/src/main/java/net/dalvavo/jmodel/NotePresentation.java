/*
 * Keeps a note's visibility as a string entry in the style map, written and read back by two
 * default methods.
 */
package net.dalvavo.jmodel;

/**
 * A note on a diagram.
 */
public interface NotePresentation extends LabelPresentation {

    default boolean isNoteVisible() {
        // A missing entry, or any value other than "false", counts as visible.
        return !"false".equals(getStyleMap().get("note.visibility"));
    }

    default void setNoteVisible(boolean value) {
        getStyleMap().put("note.visibility", String.valueOf(value));
    }
}
