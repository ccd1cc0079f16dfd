package net.dalvavo.golf.geom2D;

/**
 * The bounds of a diagram element as the diagram views take them.
 */
public interface Bounds2D {
}
