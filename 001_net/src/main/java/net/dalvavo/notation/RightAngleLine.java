package net.dalvavo.notation;

/**
 * A line made of horizontal and vertical segments through its control points.
 */
public interface RightAngleLine extends LineConstraint {
}
