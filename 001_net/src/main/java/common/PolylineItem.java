package common;

import app.menu.handlers.LineShape;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A line drawn through points on a diagram view, such as the preview of a moved partition line.
 */
public class PolylineItem extends LineShape {

    public PolylineItem(Point2D2[] points) {
        super(points);
    }
}
