package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
/**
 * Swing side of the view manager: puts the views into and out of the busy state.
 */
public interface MenuViewPeer extends ViewContext {

    /** Shows the wait cursor on the main view and the editors; calls nest. */
    void beginWait();

    /** Ends one beginWait; the outermost restores the cursors. */
    void endWait();

    default void hideViewsUI() {
        beginWait();
    }

    default void showViewsUI() {
        endWait();
    }
}
