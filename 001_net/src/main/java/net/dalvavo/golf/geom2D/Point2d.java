/*
 * A point over GeomPoint; its name differs from Point2D only in letter case.
 */
package net.dalvavo.golf.geom2D;

/**
 * A point in diagram coordinates.
 */
public class Point2d extends GeomPoint {
    private static final long serialVersionUID = 1L;

    public Point2d() {
        super();
    }

    public Point2d(double x, double y) {
        super(x, y);
    }

    /**
     * Takes only the coordinates, so later changes to the given point leave this one unchanged.
     */
    public Point2d(java.awt.geom.Point2D point) {
        super(point.getX(), point.getY());
    }
}
