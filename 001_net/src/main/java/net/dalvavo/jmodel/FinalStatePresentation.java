package net.dalvavo.jmodel;

/**
 * A final state of a state machine diagram: a state drawn as a ringed dot.
 */
public interface FinalStatePresentation extends StatePresentation {
}
