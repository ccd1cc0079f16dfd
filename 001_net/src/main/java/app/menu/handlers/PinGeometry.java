package app.menu.handlers;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * Geometry of the points of lines and the pins and handles on them: which point or segment a
 * press hits, where a line meets an outline, whether a path is straight.
 */
public final class PinGeometry {
    /** How near (in view units) a press must be to a point or segment to hit it. */
    private static final double TOLERANCE = 5;

    private PinGeometry() {
    }

    /** The index of the point the press is on; see {@link #findPinIndex(Point2D, Point2D2[])}. */
    public static int locate(Point2D press, Point2D2[] points) {
        return findPinIndex(press, points);
    }

    /** The index of the point the press is on (within the tolerance), or -1. */
    public static int findPinIndex(Point2D press, Point2D2[] points) {
        for (int i = 0; i < points.length; i++) {
            if (points[i].distance(press) <= TOLERANCE) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the point nearest to the press; -1 for no points. */
    public static int findNearestPointIndex(Point2D press, Point2D2[] points) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            double d = points[i].distance(press);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * The index of the segment (from point i to point i + 1) the point lies on within the
     * tolerance, or -1.
     */
    public static int findSegment(Point2D point, Point2D2[] points) {
        int index = findNearestSegment(point, points);
        if (index < 0 || Line2D.ptSegDist(points[index].getX(), points[index].getY(), points[index + 1].getX(),
                points[index + 1].getY(), point.getX(), point.getY()) > TOLERANCE) {
            return -1;
        }
        return index;
    }

    /**
     * The index of the pin that starts the segment the point lies on (within the tolerance), or
     * -1; see {@link #findSegment(Point2D, Point2D2[])}.
     */
    public static int findNearestPin(Point2D point, Point2D2[] points) {
        return findSegment(point, points);
    }

    /** The index of the segment nearest to the point; -1 for fewer than two points. */
    public static int findNearestSegment(Point2D point, Point2D2[] points) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i++) {
            double d = Line2D.ptSegDist(points[i].getX(), points[i].getY(), points[i + 1].getX(), points[i + 1].getY(),
                    point.getX(), point.getY());
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * The index of the segment nearest to the point; {@code onLine} is set to the point of that
     * segment nearest to it. Fewer than two points give -1 and leave {@code onLine} as it is.
     */
    public static int locate(Point2D2[] points, Point2D point, Point2D onLine) {
        int index = findNearestSegment(point, points);
        if (index < 0) {
            return -1;
        }
        Point2D2 a = points[index];
        Point2D2 b = points[index + 1];
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double lengthSq = dx * dx + dy * dy;
        double t = lengthSq == 0 ? 0 : ((point.getX() - a.getX()) * dx + (point.getY() - a.getY()) * dy) / lengthSq;
        t = Math.max(0, Math.min(1, t));
        onLine.setLocation(a.getX() + t * dx, a.getY() + t * dy);
        return index;
    }

    /** Whether every point lies on the line through the first and the last (within a unit). */
    public static boolean isStraight(Point2D2[] points) {
        if (points == null || points.length < 3) {
            return true;
        }
        Point2D2 first = points[0];
        Point2D2 last = points[points.length - 1];
        for (int i = 1; i < points.length - 1; i++) {
            double d = first.distance(last) == 0 ? first.distance(points[i])
                    : Line2D.ptLineDist(first.getX(), first.getY(), last.getX(), last.getY(), points[i].getX(),
                            points[i].getY());
            if (d > 1) {
                return false;
            }
        }
        return true;
    }

    /** Whether all the points lie at the same place. */
    public static boolean isCollapsed(Point2D2[] points) {
        for (int i = 1; i < points.length; i++) {
            if (points[i].distance(points[0]) > 0) {
                return false;
            }
        }
        return true;
    }

    /** The smallest area holding both areas. */
    public static Area union(Rectangle2D a, Rectangle2D b) {
        Rectangle2D.Double union = new Rectangle2D.Double(a.getX(), a.getY(), a.getWidth(), a.getHeight());
        union.add(b);
        return new Area(union);
    }

    /** Whether the point lies inside the area or on its edge. */
    public static boolean contains(Rectangle2D area, Point2D point) {
        return point.getX() >= area.getMinX() && point.getX() <= area.getMaxX() && point.getY() >= area.getMinY()
                && point.getY() <= area.getMaxY();
    }

    /**
     * Where the line from the centre of the outline toward the point crosses the outline: the
     * place of a pin for a flow that comes from or goes to the point.
     */
    public static Point2D2 attachPoint(Rectangle2D outline, Point2D toward) {
        double cx = outline.getCenterX();
        double cy = outline.getCenterY();
        double dx = toward.getX() - cx;
        double dy = toward.getY() - cy;
        if (dx == 0 && dy == 0) {
            return new Point2D2(cx, outline.getMinY());
        }
        double halfW = outline.getWidth() / 2;
        double halfH = outline.getHeight() / 2;
        double scale = Math.min(dx == 0 ? Double.MAX_VALUE : halfW / Math.abs(dx),
                dy == 0 ? Double.MAX_VALUE : halfH / Math.abs(dy));
        return new Point2D2(cx + dx * scale, cy + dy * scale);
    }
}
