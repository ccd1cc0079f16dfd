package app.ui;

import net.dalvavo.golf.geom2D.Point2;

/**
 * A scene node drawn as a line through points, such as the path of an edge.
 */
public class PolylineElement extends ModelType {

    private Point2[] points = new Point2[0];

    /**
     * The points of the line, in order; a copy.
     */
    public Point2[] getPoints() {
        return points.clone();
    }

    public void setPoints(Point2[] points) {
        this.points = points.clone();
    }
}
