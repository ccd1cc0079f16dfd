package common;

import app.menu.handlers.BoundedItem;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A diagram item that can be resized by knobs at the corners of its bounds.
 */
public abstract class HandleItem extends BoundedItem {

    /**
     * The knob points, the corners of the bounds clockwise from the top left, so the corner
     * opposite knob i is knob (i + 2) % 4; empty for an item with no bounds.
     */
    public Point2D2[] getNobPoints() {
        Area b = getBounds();
        if (b == null) {
            return new Point2D2[0];
        }
        return new Point2D2[] { new Point2D2(b.getMinX(), b.getMinY()), new Point2D2(b.getMaxX(), b.getMinY()),
                new Point2D2(b.getMaxX(), b.getMaxY()), new Point2D2(b.getMinX(), b.getMaxY()) };
    }
}
