package net.dalvavo.jmodel.impl;

import java.util.List;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;

/**
 * What moving and resizing need of a port on the border of its owner.
 */
public interface PortDetail {
    /** Fits the port to its name again after the name label was moved or resized. */
    void adjustBounds();

    /** The lines attached to the port; they move with it. */
    List<BinaryRelationPresentation> getAttachedPresentations();

    /** The presentations nested in the port; they move with it. */
    List<? extends JomtPresentation> getChildren();
}
