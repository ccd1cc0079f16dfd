package net.dalvavo.jmodel;

/**
 * A control node of an activity diagram, drawn as a small symbol.
 */
public interface ControlNodePresentation extends ActivityNodePresentation {
}
