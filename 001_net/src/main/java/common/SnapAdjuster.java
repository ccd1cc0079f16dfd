package common;

import java.util.Set;

import app.menu.handlers.DiagramItem;
import net.dalvavo.notation.Vector;

/**
 * Snaps the movement of a resize handle to nearby items.
 */
public interface SnapAdjuster {

    /** Sets what is resized and within which bounds. */
    void configure(AdjustConfig config);

    /**
     * The movement snapped under the filters (such as {@link SnapFilter}); null when it stays as
     * it is.
     */
    Result snap(Vector delta, Set<?> filters);

    /** A snapped movement and the item it snapped to. */
    interface Result {

        Vector getVector();

        /** The guide showing the snap; null when it snapped to nothing. */
        DiagramItem getTarget();
    }

    /** Makes the adjuster of an item; items adapt to it. */
    interface Factory {

        SnapAdjuster createAdjuster();
    }
}
