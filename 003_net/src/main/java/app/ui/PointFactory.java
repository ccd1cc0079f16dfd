package app.ui;

import java.awt.geom.Rectangle2D;

/**
 * Converts the geometry of the diagram model into plain AWT geometry.
 */
public final class PointFactory {

    private PointFactory() {
    }

    public static Rectangle2D toRectangle2D(Rectangle2D bounds) {
        return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }
}
