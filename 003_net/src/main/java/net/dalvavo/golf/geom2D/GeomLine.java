/*
 * Gives a double-precision java.awt.geom line segment its own type; each constructor passes its
 * arguments unchanged to Line2D.Double.
 */
package net.dalvavo.golf.geom2D;

/**
 * A line segment in diagram coordinates.
 */
public class GeomLine extends java.awt.geom.Line2D.Double {
    private static final long serialVersionUID = 1L;

    /**
     * Both end points start at the origin.
     */
    public GeomLine() {
        super();
    }

    public GeomLine(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public GeomLine(java.awt.geom.Point2D start, java.awt.geom.Point2D end) {
        super(start, end);
    }
}
