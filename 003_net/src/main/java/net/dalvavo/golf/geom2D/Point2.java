/*
 * Gives a double-precision java.awt.geom point its own type, built from coordinates or another
 * point.
 */
package net.dalvavo.golf.geom2D;

/**
 * A point given by its two coordinates.
 */
public class Point2 extends java.awt.geom.Point2D.Double {
    private static final long serialVersionUID = 1L;

    public Point2() {
        super();
    }

    public Point2(double x, double y) {
        super(x, y);
    }

    /**
     * Reads only x and y, so any Point2D can be copied; a null point throws NullPointerException.
     */
    public Point2(java.awt.geom.Point2D point) {
        super(point.getX(), point.getY());
    }
}
