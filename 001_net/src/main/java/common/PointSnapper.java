package common;

import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.PresentationContainer;

/**
 * Places the figures of entry and exit points on the border of their state or state machine
 * frame.
 */
public final class PointSnapper {

    private PointSnapper() {
    }

    /**
     * The top left corner of a figure of the given size whose centre lies on the container's
     * border, at the border point nearest to the given point; the point itself when there is no
     * container.
     */
    public static Point2D2 snap(Point2D2 point, PresentationContainer container, double width, double height) {
        if (container == null || container.getBounds() == null) {
            return point;
        }
        Rectangle2D b = container.getBounds();
        double x = Math.max(b.getMinX(), Math.min(b.getMaxX(), point.getX()));
        double y = Math.max(b.getMinY(), Math.min(b.getMaxY(), point.getY()));
        double toLeft = Math.abs(x - b.getMinX());
        double toRight = Math.abs(b.getMaxX() - x);
        double toTop = Math.abs(y - b.getMinY());
        double toBottom = Math.abs(b.getMaxY() - y);
        double nearest = Math.min(Math.min(toLeft, toRight), Math.min(toTop, toBottom));
        if (nearest == toLeft) {
            x = b.getMinX();
        } else if (nearest == toRight) {
            x = b.getMaxX();
        } else if (nearest == toTop) {
            y = b.getMinY();
        } else {
            y = b.getMaxY();
        }
        return new Point2D2(x - width / 2, y - height / 2);
    }
}
