package net.dalvavo.notation;

import org.eclipse.emf.ecore.EObject;

/**
 * Where an end of an edge is attached to the element it connects. The kind is the constraint's
 * class, such as a {@link RatioAnchor}.
 */
public interface AnchorConstraint extends EObject {
}
