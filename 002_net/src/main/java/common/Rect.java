package common;

import java.awt.geom.Point2D;

import app.menu.handlers.Bounds2;

/**
 * A rectangle drawn on a diagram view that is also used for hit tests: the hover outline of mind
 * map topics and the areas of anchor sides.
 */
public class Rect extends Bounds2 {

    public Rect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }

    /** Whether the point lies inside the rectangle or on its left or top edge. */
    public boolean contains(Point2D point) {
        return point.getX() >= x && point.getX() < x + width && point.getY() >= y && point.getY() < y + height;
    }
}
