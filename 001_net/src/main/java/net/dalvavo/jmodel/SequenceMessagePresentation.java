package net.dalvavo.jmodel;

/**
 * A message of a sequence diagram.
 */
public interface SequenceMessagePresentation extends BinaryRelationPresentation {
}
