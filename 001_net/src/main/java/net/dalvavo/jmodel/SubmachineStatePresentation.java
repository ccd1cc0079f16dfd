package net.dalvavo.jmodel;

/**
 * A submachine state of a state machine diagram.
 */
public interface SubmachineStatePresentation extends StatePresentation {
}
