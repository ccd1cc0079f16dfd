package net.dalvavo.jmodel;

/**
 * A realization line.
 */
public interface RealizationPresentation extends DependencyPresentation {
}
