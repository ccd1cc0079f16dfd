package net.dalvavo.jmodel;

/**
 * A control flow of an activity diagram.
 */
public interface ControlFlowPresentation extends ActivityEdgePresentation {
}
