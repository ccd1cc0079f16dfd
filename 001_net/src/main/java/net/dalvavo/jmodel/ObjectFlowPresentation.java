package net.dalvavo.jmodel;

/**
 * An object flow of an activity diagram.
 */
public interface ObjectFlowPresentation extends ActivityEdgePresentation {
}
