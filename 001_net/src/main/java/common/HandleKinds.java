package common;

/**
 * The resize handles of a shape, by index: the corners clockwise from the top left, then the
 * middles of the edges clockwise from the top.
 */
public enum HandleKinds {
    TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT, TOP, RIGHT, BOTTOM, LEFT, NONE;

    /** The handle with the index; NONE for an index out of range, such as -1. */
    public static HandleKinds ofIndex(final int index) {
        if (index < 0 || index >= NONE.ordinal()) {
            return NONE;
        }
        return values()[index];
    }
}
