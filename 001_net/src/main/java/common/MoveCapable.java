package common;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * An item that can be moved.
 */
public interface MoveCapable {

    /** The move of the item starting at the location (world coordinates); null when it cannot move. */
    MoveItem createMoveItem(Point2D2 location);
}
