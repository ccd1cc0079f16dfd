package app.menu.handlers;

import common.ModelItem;
import net.dalvavo.golf.geom2D.Area;

/**
 * A diagram item that covers a rectangular area of the view.
 */
public abstract class BoundedItem extends ModelItem {

    /** The area the item covers. */
    public abstract Area getBounds();

    /** Whether a click can hit the item: it is shown and covers some area. */
    public boolean isPickable() {
        Area bounds = getBounds();
        return isVisible() && bounds != null && bounds.getWidth() >= 0 && bounds.getHeight() >= 0;
    }
}
