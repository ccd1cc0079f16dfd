package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * Which end or bend point of an association line a point hits.
 */
public final class AssociationHitTest {
    private AssociationHitTest() {
    }

    /**
     * The index of the association's point the given point hits (0 for the first end, the last
     * index for the other end), -1 when it hits none; see PointLocator.
     */
    public static int findPointIndex(Point2D2 point, AssociationPresentation association) {
        return PointLocator.indexOf(point, association);
    }
}
