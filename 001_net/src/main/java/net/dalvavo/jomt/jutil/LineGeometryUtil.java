package net.dalvavo.jomt.jutil;

import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.PathPresentation;

/**
 * Positions along the lines of diagrams.
 */
public final class LineGeometryUtil {

    private LineGeometryUtil() {
    }

    /**
     * The position on the line nearest the point, as the share (0 to 1) of the line's length from
     * its first point; 0 for a line without length.
     */
    public static double findNearestPosition(Point2D2 point, PathPresentation line) {
        List<Point2D2> points = line.getPoints();
        if (points == null || points.size() < 2) {
            return 0;
        }
        double total = 0;
        double best = Double.MAX_VALUE;
        double bestLength = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            Point2D2 a = points.get(i);
            Point2D2 b = points.get(i + 1);
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double segment = Math.hypot(dx, dy);
            double f = 0;
            if (segment > 0) {
                f = ((point.x - a.x) * dx + (point.y - a.y) * dy) / (segment * segment);
                f = Math.max(0, Math.min(1, f));
            }
            double distance = Math.hypot(a.x + dx * f - point.x, a.y + dy * f - point.y);
            if (distance < best) {
                best = distance;
                bestLength = total + segment * f;
            }
            total += segment;
        }
        return total > 0 ? bestLength / total : 0;
    }
}
