package app.menu.handlers;

import net.dalvavo.dd.dc.Bounds;

/**
 * Works out style values from the geometry of shapes.
 */
public final class ValueConverter {
    /** The corner radius of a rounded rectangle as a part of its shorter side. */
    private static final double CORNER_RATIO = 0.125;

    private ValueConverter() {
    }

    /** The corner radius of a rounded rectangle with the bounds: an eighth of its shorter side. */
    public static double toCornerRadius(Bounds bounds) {
        return Math.max(0, Math.min(bounds.getWidth(), bounds.getHeight())) * CORNER_RATIO;
    }
}
