package common;

import app.menu.handlers.DiagramItem;

/**
 * A diagram item that only holds other items, such as a compartment; a pick goes to the items it
 * holds, never to it.
 */
public abstract class ContainerItem extends DiagramItem {
}
