package net.dalvavo.jmodel;

/**
 * An entry point on the border of a state.
 */
public interface EntryPointPresentation extends PseudoStatePresentation {
}
