package net.dalvavo.jmodel;

/**
 * A swimlane of an activity diagram.
 */
public interface ActivityPartitionPresentation extends LabelPresentation {
}
