package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;

/**
 * Holds a diagram, the container of the presentations shown on it.
 */
public interface ModelHolder {
    Diagram getDiagram();

    /** True when the holder has no diagram or its diagram holds nothing. */
    default boolean isEmpty() {
        return getDiagram() == null || getDiagram().getOwnedElements().isEmpty();
    }
}
