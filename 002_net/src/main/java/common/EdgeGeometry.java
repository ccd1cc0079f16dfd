package common;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * The geometry of a link between two topics while one of its points is dragged: where the link
 * leaves a topic toward a point, as a point or as an anchor ratio.
 */
public final class EdgeGeometry {

    private EdgeGeometry() {
    }

    /**
     * The points of the edge with the dragged point at the given position. For the role "start"
     * the first point becomes the point where the line from the start topic's centre to the
     * position leaves the topic; for "end" likewise the last point on the end topic; for "body" the
     * points stay as they are. An edge without a topic at the dragged end keeps that point.
     */
    public static List<Point> route(final MMLinkEdge edge, final String role, final Point position) {
        List<Point> points = new ArrayList<>();
        for (Point p : edge.getPoints()) {
            points.add(new Point(p));
        }
        if (points.isEmpty()) {
            points.add(new Point(position));
            points.add(new Point(position));
            return points;
        }
        if ("start".equals(role) && edge.getStartTopic() != null) {
            points.set(0, exitPoint(edge.getStartTopic(), position.x, position.y));
        } else if ("end".equals(role) && edge.getEndTopic() != null) {
            points.set(points.size() - 1, exitPoint(edge.getEndTopic(), position.x, position.y));
        }
        if (points.size() == 1) {
            points.add(new Point(position));
        }
        return points;
    }

    /**
     * The anchor on the start topic of a straight link from start to end: where the line between
     * their centres leaves the start topic, as ratios of its size.
     */
    public static RatioAnchor ratioAnchor(final MMTopicShape start, final MMTopicShape end) {
        Point p = exitPoint(start, centerX(end), centerY(end));
        return toAnchor(start, p);
    }

    /** The anchor on the end topic of a straight link from start to end. */
    public static RatioAnchor ratioAnchorEnd(final MMTopicShape start, final MMTopicShape end) {
        Point p = exitPoint(end, centerX(start), centerY(start));
        return toAnchor(end, p);
    }

    private static RatioAnchor toAnchor(final MMTopicShape topic, final Point p) {
        double rx = topic.getWidth() == 0 ? 0.5 : (p.x - topic.getLocation().getX()) / topic.getWidth();
        double ry = topic.getHeight() == 0 ? 0.5 : (p.y - topic.getLocation().getY()) / topic.getHeight();
        return NotationFactory.instance.createRatioAnchor(rx, ry);
    }

    private static double centerX(final MMTopicShape topic) {
        return topic.getLocation().getX() + topic.getWidth() / 2.0;
    }

    private static double centerY(final MMTopicShape topic) {
        return topic.getLocation().getY() + topic.getHeight() / 2.0;
    }

    /**
     * Where the line from the topic's centre toward (x, y) crosses the topic's bounds; the centre
     * itself when (x, y) is the centre.
     */
    static Point exitPoint(final MMTopicShape topic, final double x, final double y) {
        double cx = centerX(topic);
        double cy = centerY(topic);
        double dx = x - cx;
        double dy = y - cy;
        double hw = topic.getWidth() / 2.0;
        double hh = topic.getHeight() / 2.0;
        if ((dx == 0 && dy == 0) || (hw == 0 && hh == 0)) {
            return new Point(cx, cy);
        }
        double tx = dx == 0 ? Double.POSITIVE_INFINITY : hw / Math.abs(dx);
        double ty = dy == 0 ? Double.POSITIVE_INFINITY : hh / Math.abs(dy);
        double t = Math.min(tx, ty);
        return new Point(cx + dx * t, cy + dy * t);
    }
}
