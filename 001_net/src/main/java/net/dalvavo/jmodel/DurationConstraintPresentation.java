package net.dalvavo.jmodel;

/**
 * A duration constraint of a sequence diagram: a line from the message that starts the
 * constrained duration (its source) to the message that ends it (its target).
 */
public interface DurationConstraintPresentation extends BinaryRelationPresentation {
}
