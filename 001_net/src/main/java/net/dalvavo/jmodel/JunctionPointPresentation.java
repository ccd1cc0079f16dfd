package net.dalvavo.jmodel;

/**
 * A junction pseudostate: a small filled dot joining transitions.
 */
public interface JunctionPointPresentation extends PseudoStatePresentation {
}
