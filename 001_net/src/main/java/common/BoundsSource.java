package common;

import net.dalvavo.dd.dc.Bounds;

/**
 * The bounds a drag is measured against, in world coordinates.
 */
public interface BoundsSource {

    /** The visible part of the diagram. */
    Bounds getViewBounds();

    /** The bounds of the selected items. */
    Bounds getSelectionBounds();
}
