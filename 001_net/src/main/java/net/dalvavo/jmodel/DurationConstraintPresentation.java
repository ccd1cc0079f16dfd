package net.dalvavo.jmodel;

/**
 * A duration constraint of a sequence diagram.
 */
public interface DurationConstraintPresentation extends LabelPresentation {
}
