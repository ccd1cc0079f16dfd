package net.dalvavo.jmodel;

/**
 * A deep history pseudostate: a circled H*.
 */
public interface DeepHistoryPresentation extends PseudoStatePresentation {
}
