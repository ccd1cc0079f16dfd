/*
 * A point built on this package's Point2D, so it has the in-place set, translate and interpolate
 * operations.
 */
package net.dalvavo.golf.geom2D;

/**
 * A point in diagram coordinates.
 */
public class GeomPoint extends Point2D {
    private static final long serialVersionUID = 1L;

    public GeomPoint() {
        super();
    }

    public GeomPoint(double x, double y) {
        super(x, y);
    }

    /**
     * Copies only the given point's coordinates.
     */
    public GeomPoint(java.awt.geom.Point2D point) {
        super(point);
    }
}
