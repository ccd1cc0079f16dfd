/*
 * Gives a double-precision java.awt.geom rectangle its own type.
 */
package net.dalvavo.golf.geom2D;

/**
 * A rectangle in diagram coordinates.
 */
public class Rect2d extends java.awt.geom.Rectangle2D.Double {
    private static final long serialVersionUID = 1L;

    /**
     * Starts at the origin with zero width and height.
     */
    public Rect2d() {
        super();
    }

    public Rect2d(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
