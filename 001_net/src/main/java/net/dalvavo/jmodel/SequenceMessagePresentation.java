package net.dalvavo.jmodel;

/**
 * A message of a sequence diagram.
 */
public interface SequenceMessagePresentation extends BinaryRelationPresentation {

    /** The time constraint label the message carries among the presentations it owns, or null. */
    default TimeConstraintPresentation getTimeConstraint() {
        for (net.dalvavo.dd.di.DiagramElement element : getOwnedObjects()) {
            if (element instanceof TimeConstraintPresentation) {
                return (TimeConstraintPresentation) element;
            }
        }
        return null;
    }
}
