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

    /** Reports a change of a state of the holder to the observers of the project state. */
    default void firePropertyChange(String name, boolean oldValue, boolean newValue) {
        app.ui.property.AppRegistry.projectModel.fireBooleanChange(name, oldValue, newValue);
    }

    /** Draws the holder's diagram again. */
    void refresh();
}
