package app.menu.handlers;

import java.awt.geom.Rectangle2D;

/**
 * The edges of bounds.
 */
public final class BoundsUtil {

    private BoundsUtil() {
    }

    /** The left edge: the smaller x of the bounds, whichever way they were dragged out. */
    public static double leftOf(Rectangle2D bounds) {
        return bounds.getMinX();
    }

    /** The top edge: the smaller y of the bounds. */
    public static double topOf(Rectangle2D bounds) {
        return bounds.getMinY();
    }
}
