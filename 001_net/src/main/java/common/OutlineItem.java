package common;

import app.menu.handlers.DiagramItem;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A diagram item drawn along an outline of points, each of which can carry a handle.
 */
public abstract class OutlineItem extends DiagramItem {

    /** The points of the outline, in order; null when the item has none. */
    public abstract Point2D2[] getOutlinePoints();
}
