package net.dalvavo.jmodel;

/**
 * A node of an activity diagram.
 */
public interface ActivityNodePresentation extends LabelPresentation, SwimlaneIndependable {
}
