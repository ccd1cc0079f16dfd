package app.menu.handlers;

import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A rectangle drawn on a diagram view: the feedback frames and highlights of the modes. A
 * rectangle with a negative width or height is not drawn. A rectangle may carry points (the
 * ends of the message it stands for), which the view offers as handles.
 */
public class Bounds2 extends BoundedItem {
    public double x;
    public double y;
    public double width;
    public double height;
    private Point2D2[] points;

    public Bounds2() {
    }

    public Bounds2(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    public Bounds2(Rectangle2D rect) {
        setBounds(rect);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getLeft() {
        return x;
    }

    public double getTop() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMaxX() {
        return x + width;
    }

    public double getMaxY() {
        return y + height;
    }

    /** The rectangle as an area. */
    @Override
    public Area getBounds() {
        return new Area(x, y, width, height);
    }

    public void setWidth(double width) {
        this.width = width;
        setDirty(true);
    }

    public void setHeight(double height) {
        this.height = height;
        setDirty(true);
    }

    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        setDirty(true);
    }

    /** Takes the bounds of the rectangle; a null rectangle hides this one. */
    public void setBounds(Rectangle2D rect) {
        if (rect == null) {
            setBounds(0, 0, -1, -1);
        } else {
            setBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /** Sets the rectangle; the same as {@link #setBounds(double, double, double, double)}. */
    public void setRect(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    /** Sets the frame; a negative width and height hide the rectangle. */
    public void setFrame(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    /** Takes the frame of the rectangle; a null rectangle hides this one. */
    public void setFrameFrom(Rectangle2D rect) {
        setBounds(rect);
    }

    /** Takes the area of the rectangle; a null rectangle hides this one. */
    public void setArea(Rectangle2D rect) {
        setBounds(rect);
    }

    /** Takes the bounds of the rectangle; a null rectangle hides this one. */
    public void setBoundsFrom(Rectangle2D rect) {
        setBounds(rect);
    }

    /** Moves the rectangle, keeping its size. */
    public void moveTo(double x, double y) {
        this.x = x;
        this.y = y;
        setDirty(true);
    }

    public void setLocation(Point2D2 location) {
        moveTo(location.getX(), location.getY());
    }

    /** Whether the rectangle overlaps the given one; an empty rectangle overlaps nothing. */
    public boolean intersects(Rectangle2D rect) {
        if (rect == null || width <= 0 || height <= 0) {
            return false;
        }
        return rect.intersects(x, y, width, height);
    }

    public boolean hasPoints() {
        return points != null && points.length > 0;
    }

    /** The points the rectangle carries, an empty array when it has none. */
    public Point2D2[] getPoints() {
        return points == null ? new Point2D2[0] : points.clone();
    }
}
