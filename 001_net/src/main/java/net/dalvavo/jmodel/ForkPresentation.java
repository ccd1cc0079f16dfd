package net.dalvavo.jmodel;

/**
 * A fork pseudostate: a bar splitting a transition.
 */
public interface ForkPresentation extends PseudoStatePresentation {
}
