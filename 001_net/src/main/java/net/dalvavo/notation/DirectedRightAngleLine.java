package net.dalvavo.notation;

/**
 * A right-angle line whose first segment leaves the source in a fixed direction.
 */
public interface DirectedRightAngleLine extends RightAngleLine {
}
