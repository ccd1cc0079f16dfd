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

    /** Copies of the points, as points in diagram coordinates. */
    @Override
    public net.dalvavo.golf.geom2D.Point2D[] getPoints() {
        Point2D2[] points = super.getPoints();
        net.dalvavo.golf.geom2D.Point2D[] copy = new net.dalvavo.golf.geom2D.Point2D[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new net.dalvavo.golf.geom2D.Point2D(points[i].getX(), points[i].getY());
        }
        return copy;
    }
}
