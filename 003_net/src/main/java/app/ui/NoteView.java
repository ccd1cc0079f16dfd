package app.ui;

/**
 * The view of a note. It keeps its own colors when the colors of its owner change.
 */
public class NoteView extends StyledShape {
}
