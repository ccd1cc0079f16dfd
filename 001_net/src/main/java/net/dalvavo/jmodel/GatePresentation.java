package net.dalvavo.jmodel;

/**
 * A gate on the border of an interaction use or a combined fragment: the point where a message
 * enters or leaves it. Messages start and end at a gate as at any message end.
 */
public interface GatePresentation extends LabelPresentation, SequenceMessageEndPresentation {

    /** Lays the gate out again (as a label does). */
    @Override
    void updateLayout();

    /** Whether the gate follows its messages in size (as a label does). */
    @Override
    void setAutoResize(boolean autoResize);

    /** The gate shown. */
    @Override
    default org.eclipse.emf.ecore.EObject getFragment() {
        return getModel();
    }

    /** The gate itself: the end its messages meet. */
    default SequenceMessageEndPresentation getMessageEnd() {
        return this;
    }

    /** The lifeline the end lies on; null when it lies on none. */
    @Override
    default LabelPresentation getOwner() {
        return getLifeline();
    }

    /** The same as getParentPresentation. */
    @Override
    default LabelPresentation getOwnerPresentation() {
        return getParentPresentation();
    }
}
