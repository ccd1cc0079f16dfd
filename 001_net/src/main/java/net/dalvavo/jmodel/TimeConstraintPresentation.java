package net.dalvavo.jmodel;

/**
 * A time constraint of a sequence diagram.
 */
public interface TimeConstraintPresentation extends LabelPresentation {
}
