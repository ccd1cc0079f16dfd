package app.ui.property;

import java.awt.geom.Point2D;
import java.util.Collection;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.geom2D.GeomPoint;

/**
 * Conversions between the point types of the diagrams and of the screen.
 */
public final class PointUtil {

    private PointUtil() {
    }

    /** The points in list order. */
    public static Point[] toArray(Collection<? extends Point> points) {
        return points.toArray(new Point[points.size()]);
    }

    /** Bounds of no size at the point. */
    public static Bounds toBounds(Point2D point) {
        return DCFactory.eINSTANCE.createBounds(point.getX(), point.getY(), 0.0, 0.0);
    }

    /** The point in diagram coordinates. */
    public static GeomPoint toPoint(Point2D point) {
        return point == null ? null : new GeomPoint(point);
    }

    /**
     * The point where a link attaches to the topic: the point itself when it lies on or inside
     * the topic's bounds, else the nearest point of the bounds. A topic without bounds leaves the
     * point as it is.
     */
    public static Point anchor(Point point, net.dalvavo.notation.mindmap.MMTopicShape topic) {
        Bounds bounds = topic == null ? null : topic.getBounds();
        if (bounds == null) {
            return new Point(point);
        }
        double x = Math.max(bounds.getMinX(), Math.min(bounds.getMaxX(), point.getX()));
        double y = Math.max(bounds.getMinY(), Math.min(bounds.getMaxY(), point.getY()));
        return new Point(x, y);
    }

    /**
     * Where the point lies on the topic, as ratios of its width and height from its top left
     * corner (0 to 1, the point clamped into the bounds); the middle (0.5, 0.5) for a topic
     * without bounds or size.
     */
    public static Point relative(Point point, net.dalvavo.notation.mindmap.MMTopicShape topic) {
        Bounds bounds = topic == null ? null : topic.getBounds();
        if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            return new Point(0.5, 0.5);
        }
        double x = (point.getX() - bounds.getMinX()) / bounds.getWidth();
        double y = (point.getY() - bounds.getMinY()) / bounds.getHeight();
        return new Point(Math.max(0, Math.min(1, x)), Math.max(0, Math.min(1, y)));
    }
}
