package net.dalvavo.jmodel;

/**
 * The dashed line from a note to what it annotates.
 */
public interface NoteAnchorPresentation extends BinaryRelationPresentation {
}
