package net.dalvavo.golf.geom2D;

/**
 * A straight piece of a path, used for hit tests.
 */
public class LineGeometry extends java.awt.geom.Line2D.Double {
    private static final long serialVersionUID = 1L;

    public LineGeometry() {
        super();
    }

    public LineGeometry(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public LineGeometry(java.awt.geom.Point2D start, java.awt.geom.Point2D end) {
        super(start, end);
    }
}
