package net.dalvavo.jmodel;

/**
 * A transition between two vertices of a state machine diagram.
 */
public interface TransitionPresentation extends BinaryRelationPresentation {
}
