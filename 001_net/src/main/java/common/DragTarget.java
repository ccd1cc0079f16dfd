package common;

import java.util.List;

import app.menu.handlers.ItemProvider;

/**
 * What a drag moves: the items and the bounds they move within.
 */
public interface DragTarget {

    List<ItemProvider> getItems();

    BoundsSource getBounds();
}
