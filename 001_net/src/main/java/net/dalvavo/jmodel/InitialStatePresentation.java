package net.dalvavo.jmodel;

/**
 * An initial pseudostate: a filled dot.
 */
public interface InitialStatePresentation extends PseudoStatePresentation {
}
