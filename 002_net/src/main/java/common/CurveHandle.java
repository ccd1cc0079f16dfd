package common;

import net.dalvavo.dd.dc.Point;

/**
 * A handle showing a cubic curve: a start point, two control points and an end point.
 */
public class CurveHandle extends Handle {

    public CurveHandle(final double x1, final double y1, final double cx1, final double cy1, final double cx2,
            final double cy2, final double x2, final double y2) {
        setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
    }

    /** Replaces the four points of the curve. */
    public void setCurve(final double x1, final double y1, final double cx1, final double cy1, final double cx2,
            final double cy2, final double x2, final double y2) {
        setPoints(new Point[] { new Point(x1, y1), new Point(cx1, cy1), new Point(cx2, cy2), new Point(x2, y2) });
    }

    /** The start point, the two control points and the end point, in this order. */
    public Point[] getCurvePoints() {
        return getPoints();
    }
}
