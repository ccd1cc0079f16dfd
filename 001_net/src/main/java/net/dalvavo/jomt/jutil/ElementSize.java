package net.dalvavo.jomt.jutil;

import java.awt.geom.Point2D;

import app.menu.handlers.Messages;

/**
 * The size a kind of element is created at, from the settings "default_size.&lt;key&gt;.default_width"
 * and ".default_height", e.g. "default_size.accept_time_event.default_width".
 */
public final class ElementSize {

    private final Point2D.Double size;

    private ElementSize(double width, double height) {
        this.size = new Point2D.Double(width, height);
    }

    /** The size registered under the key; null when none is (a width or height of 0 or less). */
    public static ElementSize of(String key) {
        String prefix = "default_size." + key + ".";
        double width = Messages.settings.getDouble(prefix + "default_width");
        double height = Messages.settings.getDouble(prefix + "default_height");
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new ElementSize(width, height);
    }

    /** The width as x and the height as y. */
    public Point2D.Double getSize() {
        return new Point2D.Double(size.x, size.y);
    }
}
