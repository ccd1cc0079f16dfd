package net.dalvavo.notation;

/**
 * A line that curves smoothly through its control points.
 */
public interface Curve extends LineConstraint {
}
