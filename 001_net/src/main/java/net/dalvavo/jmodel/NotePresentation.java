package net.dalvavo.jmodel;

/**
 * A note on a diagram.
 */
public interface NotePresentation extends LabelPresentation {
}
