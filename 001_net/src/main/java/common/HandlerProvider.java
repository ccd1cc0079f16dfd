package common;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * An item that can be dragged as a whole, such as an edge.
 */
public interface HandlerProvider {

    /** The handler of a drag from the start (world coordinates); null when the item cannot be dragged from there. */
    DragHandler startDrag(Point2D2 start);
}
