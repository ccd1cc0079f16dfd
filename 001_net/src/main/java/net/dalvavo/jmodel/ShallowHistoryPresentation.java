package net.dalvavo.jmodel;

/**
 * A shallow history pseudostate: a circled H.
 */
public interface ShallowHistoryPresentation extends PseudoStatePresentation {
}
