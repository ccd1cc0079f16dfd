package net.dalvavo.jmodel;

/**
 * The destruction mark at the end of a lifeline.
 */
public interface SequenceDestructionPresentation extends RectPresentation {

    /** The lifelines the destruction ends (a live list). */
    java.util.List<LifelinePresentation> getLifelinePresentations();

    /** The lifeline the destruction lies on; null for none. */
    default LifelinePresentation getLifelinePresentation() {
        for (RectPresentation parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof LifelinePresentation) {
                return (LifelinePresentation) parent;
            }
        }
        java.util.List<LifelinePresentation> lifelines = getLifelinePresentations();
        return lifelines.isEmpty() ? null : lifelines.get(0);
    }

    /** The activation the destruction ends; null when it lies on none. */
    default SequenceMessageEndPresentation getMessageEnd() {
        return getParent() instanceof SequenceMessageEndPresentation ? (SequenceMessageEndPresentation) getParent() : null;
    }

    /** The same as getMessageEnd. */
    default SequenceMessageEndPresentation getParentEnd() {
        return getMessageEnd();
    }

    /** The message that destroys the participant: the activator of the destroyed activation; null for none. */
    default SequenceMessagePresentation getMessage() {
        SequenceMessageEndPresentation end = getMessageEnd();
        return end == null ? null : end.getActivatorMessage();
    }
}
