package support;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import app.menu.handlers.DiagramItem;

/**
 * A closed polygon drawn as a preview on a diagram, such as the rectangle dragged out when a shape
 * is created. Its kind is the line style it is drawn with.
 */
public class PolygonShape extends DiagramItem {

    private byte kind;
    private Point2D[] points = new Point2D[0];

    /** The line style the polygon is drawn with. */
    public byte getLineStyle() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public Point2D[] getPoints() {
        return points.clone();
    }

    /**
     * The corners, copied, in the order they are joined; the last is joined back to the first.
     */
    public void setPoints(Point2D[] corners) {
        Point2D[] copy = new Point2D[corners.length];
        for (int i = 0; i < corners.length; i++) {
            copy[i] = new Point2D.Double(corners[i].getX(), corners[i].getY());
        }
        this.points = copy;
    }

    /** The outline of the polygon. */
    public Path2D toPath() {
        Path2D path = new Path2D.Double();
        for (int i = 0; i < points.length; i++) {
            if (i == 0) {
                path.moveTo(points[i].getX(), points[i].getY());
            } else {
                path.lineTo(points[i].getX(), points[i].getY());
            }
        }
        if (points.length > 0) {
            path.closePath();
        }
        return path;
    }
}
