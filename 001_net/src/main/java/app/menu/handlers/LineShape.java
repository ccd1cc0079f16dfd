package app.menu.handlers;

import java.awt.geom.Rectangle2D;
import java.util.List;

import common.OutlineItem;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A polyline drawn on a diagram view through its points: the feedback paths and guides of the
 * modes. Lines of the diagrams are drawn with a shadow when the setting "shadow.on.lines" is on.
 */
public class LineShape extends OutlineItem {
    private static volatile boolean shadowOn = false;

    private Point2D2[] points = new Point2D2[0];
    private byte headStyle;
    private byte tailStyle;
    private int dashLength;
    private byte dashPattern;
    private int headSize = 8;
    private int tailSize = 8;
    private final int[] endMargins = new int[2];

    public LineShape() {
    }

    public LineShape(Point2D2[] points) {
        setPoints(points);
    }

    public LineShape(List<Point2D2> points) {
        this(points.toArray(new Point2D2[0]));
    }

    public static void setShadowOn(boolean on) {
        shadowOn = on;
    }

    /** Copies of the points, so the caller cannot move the line behind its back. */
    public Point2D2[] getPoints() {
        Point2D2[] copy = new Point2D2[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new Point2D2(points[i].getX(), points[i].getY());
        }
        return copy;
    }

    /** A null array leaves the line with no points, so nothing is drawn. */
    public void setPoints(Point2D2[] points) {
        if (points == null) {
            this.points = new Point2D2[0];
        } else {
            this.points = new Point2D2[points.length];
            for (int i = 0; i < points.length; i++) {
                this.points[i] = new Point2D2(points[i].getX(), points[i].getY());
            }
        }
        setDirty(true);
    }

    /** The points of the line. */
    @Override
    public Point2D2[] getOutlinePoints() {
        return getPoints();
    }

    /** The smallest rectangle around the points; an empty one for a line with no points. */
    public Area getFrame() {
        if (points.length == 0) {
            return new Area(0, 0, 0, 0);
        }
        Rectangle2D.Double r = new Rectangle2D.Double(points[0].getX(), points[0].getY(), 0, 0);
        for (Point2D2 p : points) {
            r.add(p.getX(), p.getY());
        }
        return new Area(r);
    }

    public void setHeadStyle(byte headStyle) {
        this.headStyle = headStyle;
        setDirty(true);
    }

    public void setTailStyle(byte tailStyle) {
        this.tailStyle = tailStyle;
        setDirty(true);
    }

    public void setDashLength(int dashLength) {
        this.dashLength = dashLength;
        setDirty(true);
    }

    /** Sets the length of the dashes in view units; see {@link #setDashLength(int)}. */
    public void setDashSize(int dashSize) {
        setDashLength(dashSize);
    }

    /** How the line is stroked: 0 solid, 1 dashed. */
    public byte getDashPattern() {
        return dashPattern;
    }

    public void setDashPattern(byte dashPattern) {
        this.dashPattern = dashPattern;
        setDirty(true);
    }

    /**
     * The mark at an end of the line: end 0 is the first point (the tail), end 1 the last (the
     * head). The marks are those of the head style: 0 none, 1 open arrow, 2 triangle, 3 hollow
     * diamond, 4 filled diamond, 6 cross.
     */
    public void setEndDecoration(int end, int decoration) {
        if (end == 0) {
            setTailStyle((byte) decoration);
        } else {
            setHeadStyle((byte) decoration);
        }
    }

    public void setHeadSize(int headSize) {
        this.headSize = headSize;
        this.tailSize = headSize;
        setDirty(true);
    }

    /** Sets the mark at the last point; the same codes as {@link #setHeadStyle(byte)}. */
    public void setArrowHead(byte arrowHead) {
        setHeadStyle(arrowHead);
    }

    /** Sets the length of the marks at the ends in view units. */
    public void setArrowSize(int arrowSize) {
        setHeadSize(arrowSize);
    }

    public void setEndMargin(int end, int margin) {
        endMargins[end == 0 ? 0 : 1] = margin;
        setDirty(true);
    }

    /** Sets the length of the mark at an end (0 first, 1 last) in view units. */
    public void setHeadSize(int end, int size) {
        if (end == 0) {
            tailSize = size;
        } else {
            headSize = size;
        }
        setDirty(true);
    }
}
