package app.ui.property;

import net.dalvavo.golf.geom2D.GeomPoint;

/**
 * A line through a sequence of points on a diagram canvas.
 */
public class PolylineFigure extends HitResult {

    private GeomPoint[] points = new GeomPoint[0];

    private byte penStyle;

    private int lineType;

    public PolylineFigure() {
    }

    public PolylineFigure(GeomPoint[] points) {
        setPoints(points);
    }

    public void setPoints(GeomPoint[] points) {
        this.points = points == null ? new GeomPoint[0] : points.clone();
    }

    public GeomPoint[] getPoints() {
        return points.clone();
    }

    public void setPenStyle(byte penStyle) {
        this.penStyle = penStyle;
    }

    public byte getPenStyle() {
        return penStyle;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public int getLineType() {
        return lineType;
    }

    @Override
    public boolean isEndpointMovable() {
        return true;
    }
}
