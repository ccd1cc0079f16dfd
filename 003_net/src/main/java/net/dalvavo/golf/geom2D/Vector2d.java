package net.dalvavo.golf.geom2D;

/**
 * A vector: a direction and length, as x and y parts.
 */
public class Vector2d extends Offset {
    private static final long serialVersionUID = 1L;

    public Vector2d() {
        super();
    }

    public Vector2d(double x, double y) {
        super(x, y);
    }

    public Vector2d(java.awt.geom.Point2D point) {
        super(point);
    }
}
