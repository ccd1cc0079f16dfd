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

    /**
     * The top-left corner of the geometry, in diagram coordinates; null for a geometry of no
     * known kind.
     */
    public static net.dalvavo.dd.dc.Point locationOf(net.dalvavo.golf.geom2D.Geometry geometry) {
        if (geometry instanceof ShapeGeometry) {
            net.dalvavo.dd.dc.Bounds bounds = ((ShapeGeometry) geometry).getBounds();
            return new net.dalvavo.dd.dc.Point(bounds.getX(), bounds.getY());
        }
        return null;
    }
}
