package net.dalvavo.jmodel;

/**
 * A state invariant on a lifeline.
 */
public interface StateInvariantPresentation extends LabelPresentation {
}
