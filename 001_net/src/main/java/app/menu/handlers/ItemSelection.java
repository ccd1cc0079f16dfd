package app.menu.handlers;

import common.MoveItem;
import common.MoveSelection;

/**
 * The moves of the items beyond the guide while space is made or taken on a diagram. An item is
 * moved once: a move equal to one held already is not added.
 */
public class ItemSelection extends MoveSelection {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean add(final MoveItem item) {
        if (item == null || contains(item)) {
            return false;
        }
        return super.add(item);
    }
}
