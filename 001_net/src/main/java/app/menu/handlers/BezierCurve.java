package app.menu.handlers;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A cubic Bezier curve drawn on a diagram view from a start point to an end point, bent by two
 * control points: the feedback of curved relations.
 */
public class BezierCurve extends LineShape {
    private static final int SEGMENTS = 20;

    private final Point2D2[] controlPoints = new Point2D2[4];
    private byte lock;

    public BezierCurve() {
        setCurve(0, 0, 0, 0, 0, 0, 0, 0);
    }

    public BezierCurve(double x1, double y1, double cx1, double cy1, double cx2, double cy2,
            double x2, double y2) {
        setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
    }

    /** Sets the start point, the two control points and the end point. */
    public void setCurve(double x1, double y1, double cx1, double cy1, double cx2, double cy2,
            double x2, double y2) {
        controlPoints[0] = new Point2D2(x1, y1);
        controlPoints[1] = new Point2D2(cx1, cy1);
        controlPoints[2] = new Point2D2(cx2, cy2);
        controlPoints[3] = new Point2D2(x2, y2);
        setPoints(getCurvePoints());
    }

    /** The start point, the two control points and the end point. */
    public Point2D2[] getControlPoints() {
        Point2D2[] copy = new Point2D2[4];
        for (int i = 0; i < 4; i++) {
            copy[i] = new Point2D2(controlPoints[i].getX(), controlPoints[i].getY());
        }
        return copy;
    }

    /** Points along the curve, from the start point to the end point. */
    public Point2D2[] getCurvePoints() {
        Point2D2[] result = new Point2D2[SEGMENTS + 1];
        for (int i = 0; i <= SEGMENTS; i++) {
            double t = (double) i / SEGMENTS;
            double u = 1 - t;
            double a = u * u * u;
            double b = 3 * u * u * t;
            double c = 3 * u * t * t;
            double d = t * t * t;
            result[i] = new Point2D2(
                    a * controlPoints[0].getX() + b * controlPoints[1].getX()
                            + c * controlPoints[2].getX() + d * controlPoints[3].getX(),
                    a * controlPoints[0].getY() + b * controlPoints[1].getY()
                            + c * controlPoints[2].getY() + d * controlPoints[3].getY());
        }
        return result;
    }

    public void setLock(byte lock) {
        this.lock = lock;
    }
}
