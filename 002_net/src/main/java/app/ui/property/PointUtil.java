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
}
