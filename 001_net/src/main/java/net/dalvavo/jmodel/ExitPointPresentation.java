package net.dalvavo.jmodel;

/**
 * An exit point on the border of a state.
 */
public interface ExitPointPresentation extends PseudoStatePresentation {
}
