package app.ui;

import net.dalvavo.golf.geom2D.Point2;

/**
 * A scene node that sits at one point, such as a handle on a line.
 */
public interface PointedElement {

    Point2 getPosition();

    /**
     * The distance from the element's position to the point.
     */
    default double distanceTo(double x, double y) {
        return getPosition().distance(x, y);
    }
}
