package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * The end handles of a relation line.
 */
public final class RelationHandleUtil {
    private RelationHandleUtil() {
    }

    /**
     * 0 when the point hits the source end of the line, the last point's index when it hits the
     * target end, -1 otherwise (within PointLocator.TOLERANCE; the source end wins when both are
     * hit).
     */
    public static int findHandleIndex(Point2D2 point, BinaryRelationPresentation relation) {
        List<Point2D2> points = relation.getPoints();
        if (point == null || points.isEmpty()) {
            return -1;
        }
        if (hits(points.get(0), point)) {
            return 0;
        }
        int last = points.size() - 1;
        return hits(points.get(last), point) ? last : -1;
    }

    private static boolean hits(Point2D2 handle, Point2D2 point) {
        return Math.abs(handle.getX() - point.getX()) <= PointLocator.TOLERANCE
                && Math.abs(handle.getY() - point.getY()) <= PointLocator.TOLERANCE;
    }
}
