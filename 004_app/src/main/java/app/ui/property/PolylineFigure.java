package app.ui.property;

import net.dalvavo.golf.geom2D.GeomPoint;

/**
 * A line through a sequence of points on a diagram canvas.
 */
public class PolylineFigure extends HitResult {

    private GeomPoint[] points = new GeomPoint[0];

    private byte penStyle;

    private int lineType;

    private byte lineStyle;

    private byte fillStyle;

    private byte arrowStyle;

    private int arrowSize;

    /** The arrow kind at each end: index 0 the first point, index 1 the last; 0 is no arrow. */
    private final int[] arrows = new int[2];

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

    /** The stroke of the line (solid, dashed ...) as the canvas codes it. */
    public void setLineStyle(byte lineStyle) {
        this.lineStyle = lineStyle;
    }

    /** How the arrow heads are filled, as the canvas codes it; 0 is not filled. */
    public void setFillStyle(byte fillStyle) {
        this.fillStyle = fillStyle;
    }

    public void setArrowStyle(byte arrowStyle) {
        this.arrowStyle = arrowStyle;
    }

    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
    }

    /**
     * Puts an arrow of the given kind on one end of the line: end 0 is the first point, end 1 the
     * last; kind 0 takes the arrow away.
     */
    public void setArrowAt(int end, int kind) {
        arrows[end] = kind;
    }
}
