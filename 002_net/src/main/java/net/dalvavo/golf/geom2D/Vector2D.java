package net.dalvavo.golf.geom2D;

/**
 * A vector: a direction and length, as x and y parts.
 */
public class Vector2D extends java.awt.geom.Point2D.Double {
    private static final long serialVersionUID = 1L;

    public Vector2D() {
        super();
    }

    public Vector2D(double x, double y) {
        super(x, y);
    }

    public Vector2D(java.awt.geom.Point2D point) {
        super(point.getX(), point.getY());
    }

    public void set(double x, double y) {
        setLocation(x, y);
    }

    /**
     * Multiplies both parts by the factor.
     */
    public void scale(double factor) {
        setLocation(x * factor, y * factor);
    }
}
