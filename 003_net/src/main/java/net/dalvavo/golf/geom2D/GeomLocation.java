package net.dalvavo.golf.geom2D;

/**
 * A location to scroll a view to, in diagram coordinates.
 */
public class GeomLocation extends java.awt.geom.Point2D.Double {
    private static final long serialVersionUID = 1L;

    public GeomLocation() {
        super();
    }

    public GeomLocation(double x, double y) {
        super(x, y);
    }

    public GeomLocation(java.awt.geom.Point2D point) {
        super(point.getX(), point.getY());
    }
}
