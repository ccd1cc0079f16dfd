package net.dalvavo.jomt.jview;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelObject;

/**
 * Something drawn as a line that a click can be aimed at.
 */
public interface LineTarget {

    /**
     * The point of the line nearest to the point (world coordinates); with tinyOffset it is moved
     * a little off the line, so a click there still picks the line but not its end.
     */
    Point2D2 adjustPoint(boolean tinyOffset, Point2D2 point);

    /** The presentation of the line. */
    ModelObject getLinePresentation();
}
