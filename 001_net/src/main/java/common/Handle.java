package common;

import app.mindmap.ui.TopicShapeElement;

import net.dalvavo.dd.dc.Point;

import app.menu.handlers.DiagramItem;

/**
 * A drag handle drawn in the feedback layer while a link is edited: a polyline through its points,
 * drawn with a knob of the given size at each point.
 */
public class Handle extends DiagramItem implements TopicShapeElement {

    private Point[] points = new Point[0];

    private byte style;

    private int size;

    private byte type;

    private byte layer;

    private int level;

    public Point[] getPoints() {
        return points;
    }

    /** The points are kept as given, not copied. */
    public void setPoints(final Point[] points) {
        this.points = points != null ? points : new Point[0];
    }

    public byte getStyle() {
        return style;
    }

    @Override
    public void setStyle(final byte style) {
        this.style = style;
    }

    /** The knob size, in pixels. */
    public int getSize() {
        return size;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    /** 0 for a line handle, 1 for a curve handle. */
    public byte getType() {
        return type;
    }

    public void setType(final byte type) {
        this.type = type;
    }

    public byte getLayer() {
        return layer;
    }

    public void setLayer(final byte layer) {
        this.layer = layer;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    /** Moves every point by the offset. */
    @Override
    public void moveTo(final double dx, final double dy) {
        for (Point p : points) {
            p.x += dx;
            p.y += dy;
        }
    }
}
