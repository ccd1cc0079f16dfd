package net.dalvavo.golf.geom2D;

/**
 * The geometry of a diagram element: where and how large it is drawn.
 */
public interface Geometry {
}
