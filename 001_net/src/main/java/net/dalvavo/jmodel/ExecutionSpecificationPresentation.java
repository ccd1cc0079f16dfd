package net.dalvavo.jmodel;

/**
 * An execution specification: a thin box on a lifeline.
 */
public interface ExecutionSpecificationPresentation extends LabelPresentation, SequenceMessageEndPresentation {

    /** The lifelines the execution covers (a live list). */
    java.util.List<LifelinePresentation> getCoveredLifelines();

    /** The same as getCoveredLifelines. */
    default java.util.List<LifelinePresentation> getLifelines() {
        return getCoveredLifelines();
    }

    default void setCreationFlag(boolean value) {
        getStyleMap().put("creation", String.valueOf(value));
    }

    default void setVisible(boolean value) {
        getStyleMap().put("visible", String.valueOf(value));
    }

    /** Lays the execution out again (as a label does). */
    @Override
    void updateLayout();

    /** The execution specification shown. */
    @Override
    default org.eclipse.emf.ecore.EObject getFragment() {
        return getModel();
    }

    /** Whether the execution follows its messages in size (as a label does). */
    @Override
    void setAutoResize(boolean autoResize);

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
