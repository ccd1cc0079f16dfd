package net.dalvavo.jmodel;

/**
 * A free line through any number of points, drawn on a diagram by hand.
 */
public interface PolyLinePresentation extends LinePresentation {

    /** Stretches the line into the rectangle at (x, y) of the size: every point keeps its place relative to the line's bounds. */
    default void resizeSegment(double x, double y, double width, double height) {
        net.dalvavo.golf.geom2D.Area bounds = getArea();
        java.util.List<net.dalvavo.golf.geom2D.Point2D2> points = new java.util.ArrayList<net.dalvavo.golf.geom2D.Point2D2>();
        for (net.dalvavo.golf.geom2D.Point2D2 point : getPoints()) {
            double rx = bounds.getWidth() == 0 ? 0 : (point.x - bounds.getX()) / bounds.getWidth();
            double ry = bounds.getHeight() == 0 ? 0 : (point.y - bounds.getY()) / bounds.getHeight();
            points.add(new net.dalvavo.golf.geom2D.GeomPoint(x + rx * width, y + ry * height));
        }
        setPoints(points);
    }
}
