package net.dalvavo.golf.geom2D;

/**
 * A point of the plane: the base of the points of this package. Laying out trees moves it with moveTo.
 */
public class PlanePoint extends java.awt.geom.Point2D.Double {
    private static final long serialVersionUID = 1L;

    public PlanePoint() {
        super();
    }

    public PlanePoint(double x, double y) {
        super(x, y);
    }

    public PlanePoint(java.awt.geom.Point2D point) {
        super(point.getX(), point.getY());
    }

    /** Moves the point to (x, y). */
    public void moveTo(double x, double y) {
        setLocation(x, y);
    }
}
