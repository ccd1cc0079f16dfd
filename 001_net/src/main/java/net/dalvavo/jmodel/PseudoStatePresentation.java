package net.dalvavo.jmodel;

/**
 * A pseudostate of a state machine diagram, drawn as a small symbol.
 */
public interface PseudoStatePresentation extends StateVertexPresentation {
}
