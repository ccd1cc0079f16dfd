package app.menu.handlers;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Geometry conversions for diagram elements.
 */
public final class GeometryUtil {

    private GeometryUtil() {
    }

    /** The bounds as a rectangle; an empty rectangle for none. */
    public static Rectangle2D toRectangle(Bounds bounds) {
        if (bounds == null) {
            return new Rectangle2D.Double();
        }
        return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /** How far the topic's image reaches beyond the topic: the image's width; 0 without one. */
    public static double getOffset(MMTopicShape topic) {
        MMImage image = topic.getImage();
        if (image == null || image.getBounds() == null) {
            return 0;
        }
        return image.getBounds().getWidth();
    }

    /** The bounds as an area; null for none. */
    public static Area toArea(Bounds bounds) {
        return bounds == null ? null : new Area(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /** The rectangle as bounds of a diagram element; null for none. */
    public static Bounds toBounds(Rectangle2D rect) {
        return rect == null ? null : new Bounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** The point as a point of a diagram element. */
    public static Point toPoint(Point2D point) {
        return new Point(point.getX(), point.getY());
    }

    /** The top left corner of the bounds; null for none. */
    /** The point the vector leads to from the origin. */
    public static Point2D2 toPoint(net.dalvavo.notation.Vector vector) {
        return new Point2D2(vector.getX(), vector.getY());
    }

    public static Point2D2 toPoint(Bounds bounds) {
        return bounds == null ? null : new Point2D2(bounds.getX(), bounds.getY());
    }

    /** The points as points of a diagram element, in order. */
    public static List<Point> toPoints(List<? extends Point2D> points) {
        List<Point> result = new ArrayList<Point>(points.size());
        for (Point2D p : points) {
            result.add(toPoint(p));
        }
        return result;
    }

    /** The point of a diagram element as a point of the views. */
    public static GeomPoint toGeomPoint(Point2D point) {
        return new GeomPoint(point.getX(), point.getY());
    }

    /** The points of a diagram element as points of the views, in order. */
    public static List<Point2D2> toGeomPoints(List<? extends Point2D> points) {
        List<Point2D2> result = new ArrayList<Point2D2>(points.size());
        for (Point2D p : points) {
            result.add(toGeomPoint(p));
        }
        return result;
    }

    /** Whether the point lies inside the bounds or on their edge; false for no bounds. */
    public static boolean contains(Bounds bounds, double x, double y) {
        return bounds != null && x >= bounds.getX() && x <= bounds.getX() + bounds.getWidth() && y >= bounds.getY()
                && y <= bounds.getY() + bounds.getHeight();
    }
}
