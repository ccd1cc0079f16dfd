package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.notation.mindmap.MMLinkEdge;

/**
 * Which point of a mind map link a mouse point hits.
 */
public final class EdgeHitTester {
    private EdgeHitTester() {
    }

    /**
     * The index of the first point of the link within PointLocator.TOLERANCE of the given point,
     * -1 when none is.
     */
    public static int hitIndex(Point2D2 point, MMLinkEdge edge) {
        List<Point> points = edge.getPoints();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (Math.abs(p.getX() - point.getX()) <= PointLocator.TOLERANCE
                    && Math.abs(p.getY() - point.getY()) <= PointLocator.TOLERANCE) {
                return i;
            }
        }
        return -1;
    }
}
