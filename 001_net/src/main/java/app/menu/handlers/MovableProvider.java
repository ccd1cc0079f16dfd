package app.menu.handlers;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * An item that follows when space is made or taken on its diagram.
 */
public interface MovableProvider {

    /** The move of the item starting at the location (world coordinates); null when it cannot move. */
    MovableItem createMovable(Point2D2 location);
}
