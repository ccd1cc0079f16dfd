package common;

import net.dalvavo.dd.dc.Bounds;

/**
 * The bounds a resize snaps within, in world coordinates.
 */
public interface BoundsProvider {

    /** The visible part of the diagram. */
    Bounds getBounds();

    /** The bounds of the resized item's container; null when it has none. */
    Bounds getParentBounds();
}
