package app.menu.handlers;

import java.awt.geom.Rectangle2D;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Geometry conversions for diagram elements.
 */
public final class GeometryUtil {

    private GeometryUtil() {
    }

    /** The bounds as a rectangle; an empty rectangle for none. */
    public static Rectangle2D toRectangle(Bounds bounds) {
        if (bounds == null) {
            return new Rectangle2D.Double();
        }
        return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /** How far the topic's image reaches beyond the topic: the image's width; 0 without one. */
    public static double getOffset(MMTopicShape topic) {
        MMImage image = topic.getImage();
        if (image == null || image.getBounds() == null) {
            return 0;
        }
        return image.getBounds().getWidth();
    }
}
