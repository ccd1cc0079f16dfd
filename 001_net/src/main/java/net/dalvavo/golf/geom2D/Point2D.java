/*
 * A point with Point2D2's in-place operations; its name matches AWT's Point2D, so that type is
 * written fully qualified.
 */
package net.dalvavo.golf.geom2D;

/**
 * A point in diagram coordinates.
 */
public class Point2D extends Point2D2 {
    private static final long serialVersionUID = 1L;

    public Point2D() {
        super();
    }

    public Point2D(double x, double y) {
        super(x, y);
    }

    public Point2D(java.awt.geom.Point2D point) {
        super(point);
    }
}
