package net.dalvavo.jmodel;

/**
 * A message of a communication diagram.
 */
public interface CommunicationMessagePresentation extends BinaryRelationPresentation {
}
