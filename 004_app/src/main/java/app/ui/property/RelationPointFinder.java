package app.ui.property;

import java.awt.geom.Point2D;

/**
 * Finds the bend point of a line that a press hits.
 */
public final class RelationPointFinder {

    /** How far from a bend point (in world units) a press still hits it. */
    private static final double TOLERANCE = 5.0;

    private RelationPointFinder() {
    }

    /**
     * The index of the bend point (a point of the line other than its two ends) nearest to the
     * press within the tolerance; -1 when the press hits none.
     */
    public static int findPointIndex(Point2D press, Point2D[] points) {
        int found = -1;
        double best = TOLERANCE;
        for (int i = 1; i < points.length - 1; i++) {
            double distance = press.distance(points[i]);
            if (distance <= best) {
                best = distance;
                found = i;
            }
        }
        return found;
    }
}
