package net.dalvavo.jmodel;

/**
 * A usage line.
 */
public interface UsagePresentation extends DependencyPresentation {

    /** True when the line is shown on the diagram. */
    boolean isDiagramVisible();
}
