package net.dalvavo.notation;

import org.eclipse.emf.ecore.EObject;

/**
 * How the line of an edge runs between its ends. The kind is the constraint's class: a straight
 * line ({@link NotationPackage.Literals#LINE}), a {@link Curve}, a {@link RightAngleLine} or a
 * {@link RightAngleCurve}. Every kind but the straight line keeps the control points the line
 * passes through, in its {@code controlPoints} feature.
 */
public interface LineConstraint extends EObject {
}
