package net.dalvavo.golf.geom2D;

/**
 * A geometric figure a diagram view can take, such as an offset to move by.
 */
public interface Shape2D {
}
