package net.dalvavo.jmodel;

/**
 * A join pseudostate: a bar merging transitions.
 */
public interface JoinPresentation extends PseudoStatePresentation {
}
