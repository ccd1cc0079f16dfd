package app.menu.handlers;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A line with an arrow head drawn on a diagram view, such as the distance arrows of the
 * alignment guides and the feedback of a message while it is drawn.
 */
public class ArrowShape extends LineShape {
    public ArrowShape() {
    }

    public ArrowShape(Point2D2[] points) {
        super(points);
    }

    /** An arrow along the segment of the points from index {@code from} to index {@code to}. */
    public ArrowShape(Point2D2[] points, int from, int to) {
        super(new Point2D2[] { points[from], points[to] });
    }
}
