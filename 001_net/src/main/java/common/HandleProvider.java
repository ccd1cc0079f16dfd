package common;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * An item whose handles can be dragged to resize it.
 */
public interface HandleProvider {

    /** The handler of a drag of the handle at the index from the start (world coordinates); null when the handle cannot be dragged. */
    DragHandler createTracker(Point2D2 start, int handleIndex);
}
