package common;

import app.menu.handlers.DiagramItem;

/**
 * The knob on a point of an item's outline: the index tells which outline point it is on.
 */
public class PointHandle extends DiagramItem {

    private static final double HANDLE_WIDTH = 8;

    private static final double HANDLE_HEIGHT = 8;

    private int index = -1;

    public PointHandle() {
    }

    public PointHandle(final int index) {
        this.index = index;
    }

    /** The index of the outline point; -1 when not set. */
    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    /** The width of a knob, in world units; a knob is centred on its point. */
    public static double getHandleWidth() {
        return HANDLE_WIDTH;
    }

    public static double getHandleHeight() {
        return HANDLE_HEIGHT;
    }
}
