package net.dalvavo.jmodel;

/**
 * A state of a state machine diagram.
 */
public interface StatePresentation extends StateVertexPresentation {
}
