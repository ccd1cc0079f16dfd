package net.dalvavo.jmodel;

/**
 * A usage line.
 */
public interface UsagePresentation extends DependencyPresentation {

    /** True when the line is shown on the diagram. */
    boolean isDiagramVisible();

    /** The interface used: the target. */
    default JomtPresentation getInterfacePresentation() {
        return getTargetPresentation();
    }

    /** True unless the line is hidden. */
    default boolean isVisible() {
        return !isHidden();
    }
}
