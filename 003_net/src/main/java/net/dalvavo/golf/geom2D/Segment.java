/*
 * Gives a double-precision java.awt.geom line segment its own type; each constructor passes its
 * arguments unchanged to Line2D.Double.
 */
package net.dalvavo.golf.geom2D;

/**
 * A line segment between two points.
 */
public class Segment extends java.awt.geom.Line2D.Double {
    private static final long serialVersionUID = 1L;

    /**
     * Both end points start at the origin.
     */
    public Segment() {
        super();
    }

    public Segment(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public Segment(java.awt.geom.Point2D start, java.awt.geom.Point2D end) {
        super(start, end);
    }
}
