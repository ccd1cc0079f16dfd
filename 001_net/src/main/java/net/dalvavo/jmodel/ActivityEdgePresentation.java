package net.dalvavo.jmodel;

/**
 * A flow between two nodes of an activity diagram.
 */
public interface ActivityEdgePresentation extends BinaryRelationPresentation {
}
