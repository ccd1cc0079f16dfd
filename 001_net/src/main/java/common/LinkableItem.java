package common;

import app.menu.handlers.DiagramItem;

/**
 * A diagram item that is picked by itself rather than through the element that owns it, such as
 * a hyperlink icon.
 */
public abstract class LinkableItem extends DiagramItem {
}
