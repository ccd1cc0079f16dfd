package net.dalvavo.golf.geom2D;

/**
 * A position in diagram coordinates. The other point types of the diagrams are positions too.
 */
public class Position extends PlanePoint {
    private static final long serialVersionUID = 1L;

    public Position() {
        super();
    }

    public Position(double x, double y) {
        super(x, y);
    }

    public Position(java.awt.geom.Point2D point) {
        super(point.getX(), point.getY());
    }
}
