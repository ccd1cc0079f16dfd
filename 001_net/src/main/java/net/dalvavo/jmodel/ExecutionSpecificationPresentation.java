package net.dalvavo.jmodel;

/**
 * An execution specification: a thin box on a lifeline.
 */
public interface ExecutionSpecificationPresentation extends LabelPresentation {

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
}
