package net.dalvavo.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * The rectangular area a diagram element covers.
 */
public class Area extends GeomRect {
    private static final long serialVersionUID = 1L;

    public Area() {
        super();
    }

    public Area(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public Area(Rectangle2D rect) {
        super(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Takes the bounds of the rectangle.
     */
    public void copyFrom(Rectangle2D rect) {
        setRect(rect);
    }

    /**
     * Where the segment from (x1, y1) to (x2, y2) crosses the border of the area, the crossing
     * nearest to (x1, y1); null when it crosses none.
     */
    public Point2D2 intersectSegment(double x1, double y1, double x2, double y2) {
        Point2D2 best = null;
        double bestDistance = java.lang.Double.MAX_VALUE;
        double[][] sides = {
                { getMinX(), getMinY(), getMaxX(), getMinY() },
                { getMaxX(), getMinY(), getMaxX(), getMaxY() },
                { getMaxX(), getMaxY(), getMinX(), getMaxY() },
                { getMinX(), getMaxY(), getMinX(), getMinY() } };
        for (double[] side : sides) {
            double dx1 = x2 - x1;
            double dy1 = y2 - y1;
            double dx2 = side[2] - side[0];
            double dy2 = side[3] - side[1];
            double denominator = dx1 * dy2 - dy1 * dx2;
            if (denominator == 0) {
                continue;
            }
            double t = ((side[0] - x1) * dy2 - (side[1] - y1) * dx2) / denominator;
            double u = ((side[0] - x1) * dy1 - (side[1] - y1) * dx1) / denominator;
            if (t >= 0 && t <= 1 && u >= 0 && u <= 1) {
                double distance = t * Math.hypot(dx1, dy1);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Point2D2(x1 + t * dx1, y1 + t * dy1);
                }
            }
        }
        return best;
    }
}
