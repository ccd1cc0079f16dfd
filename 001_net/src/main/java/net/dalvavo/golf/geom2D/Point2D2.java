package net.dalvavo.golf.geom2D;

/**
 * A point in diagram coordinates that can be moved and computed with in place.
 */
public class Point2D2 extends Position {
    private static final long serialVersionUID = 1L;

    public Point2D2() {
        super();
    }

    public Point2D2(double x, double y) {
        super(x, y);
    }

    public Point2D2(java.awt.geom.Point2D point) {
        super(point);
    }

    public void set(double x, double y) {
        setLocation(x, y);
    }

    /** Moves the point onto the other point. */
    public void set(java.awt.geom.Point2D point) {
        setLocation(point.getX(), point.getY());
    }

    public void copyFrom(java.awt.geom.Point2D point) {
        setLocation(point);
    }

    /**
     * Moves the point by the offset's x and y.
     */
    public void translate(java.awt.geom.Point2D offset) {
        setLocation(x + offset.getX(), y + offset.getY());
    }

    /**
     * Becomes the point the fraction t of the way from start to end: t 0 gives start, 0.5 the
     * middle and 1 end.
     */
    public void interpolate(java.awt.geom.Point2D start, java.awt.geom.Point2D end, double t) {
        setLocation(start.getX() + (end.getX() - start.getX()) * t,
                start.getY() + (end.getY() - start.getY()) * t);
    }

    /**
     * The angle of the direction from this point to the other, in radians from the x axis, with y
     * downwards as on the screen.
     */
    public double angleTo(java.awt.geom.Point2D other) {
        return Math.atan2(other.getY() - y, other.getX() - x);
    }
}
