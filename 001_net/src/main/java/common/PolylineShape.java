package common;

import app.menu.handlers.LineShape;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A line of a diagram view whose points can be dragged by handles, such as a partition line.
 */
public class PolylineShape extends LineShape {

    /** The points that carry handles: every point of the line. */
    public Point2D2[] getHandlePoints() {
        return getPoints();
    }
}
