package net.dalvavo.jmodel;

/**
 * A choice pseudostate: a diamond.
 */
public interface ChoicePresentation extends PseudoStatePresentation {
}
