package common;

import app.menu.handlers.MovableItem;

/**
 * The move of one item during a move gesture.
 */
public interface MoveItem extends MovableItem {

    /** Whether the item stays with the selection: false when what it hangs on is no longer moved. */
    boolean isAttachedTo(MoveSelection selection);
}
