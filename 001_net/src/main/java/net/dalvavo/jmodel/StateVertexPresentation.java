package net.dalvavo.jmodel;

/**
 * A state or pseudostate of a state machine diagram: something transitions start and end at.
 */
public interface StateVertexPresentation extends LabelPresentation {
}
