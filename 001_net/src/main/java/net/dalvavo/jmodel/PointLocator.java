package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * Finds which point of a line a mouse point hits.
 */
public final class PointLocator {
    /** How far (in diagram units) a point may lie from a line point and still hit it. */
    public static final double TOLERANCE = 5.0;

    private PointLocator() {
    }

    /**
     * The index of the first point of the line within TOLERANCE of the given point (in both x
     * and y), -1 when none is.
     */
    public static int indexOf(Point2D2 point, PathPresentation line) {
        if (point == null || line == null) {
            return -1;
        }
        List<Point2D2> points = line.getPoints();
        for (int i = 0; i < points.size(); i++) {
            Point2D2 p = points.get(i);
            if (Math.abs(p.getX() - point.getX()) <= TOLERANCE && Math.abs(p.getY() - point.getY()) <= TOLERANCE) {
                return i;
            }
        }
        return -1;
    }
}
