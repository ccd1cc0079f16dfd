package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;

/**
 * What resizing needs of a pin on the border of an action: its three end labels, the action it
 * sits on, and the path that joins it to its labels.
 */
public interface PinDetail extends RectPresentation {
    LabelPresentation getEndA();

    LabelPresentation getEndB();

    LabelPresentation getEndC();

    /** The action the pin sits on. */
    PresentationContainer getContainer();

    /** Lays out the path from the pin to its end labels again. */
    void updatePath();

    /** Lays the pin out again after its label moved. */
    default void adjustBounds() {
        layout();
    }
}
