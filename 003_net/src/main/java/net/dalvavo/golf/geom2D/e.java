package net.dalvavo.golf.geom2D;

/**
 * A relative position, used while laying out trees.
 */
public class e extends java.awt.geom.Point2D.Double {
    private static final long serialVersionUID = 1L;

    public e() {
        super();
    }

    public e(double x, double y) {
        super(x, y);
    }

    public e(java.awt.geom.Point2D point) {
        super(point.getX(), point.getY());
    }
}
