package common;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A view that lines can be anchored to at points of its outline.
 */
public interface Anchorable {

    /**
     * The anchor at the point, which is corner {@code corner} of the view's bounds (0 top left,
     * 1 bottom left, 2 bottom right, 3 top right); null when nothing can be anchored there.
     */
    Object findAnchor(Point2D2 point, int corner);
}
