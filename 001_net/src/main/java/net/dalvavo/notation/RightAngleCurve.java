package net.dalvavo.notation;

/**
 * A right-angle line whose corners are rounded.
 */
public interface RightAngleCurve extends LineConstraint {
}
