package common;

/**
 * The options of a drag gesture.
 */
public enum DragOption {
    /** The dragged point snaps to the grid and to nearby items. */
    SNAP
}
