package app;

import java.awt.geom.Point2D;
import java.util.List;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

/**
 * Finds the member end of an association that a point on its line is nearest to. As diagrams draw
 * it (see AssociationEndUtil), the line runs from the classifier of role A to that of role B: its
 * first point lies at the second member end (role A), its last point at the first (role B).
 */
public final class AssociationEndFinder {

    private AssociationEndFinder() {
    }

    /**
     * The member end nearer the point; null when the association has no member ends or the line
     * no points.
     */
    public static Property find(Association association, Point2D point, Point2D[] route) {
        return findNearestEnd(association, point, route);
    }

    /**
     * The member end nearer the point, judged by the distance to the first and last points of the
     * route; null when the association has no member ends or the route no points.
     */
    public static Property findNearestEnd(Association association, Point2D point, Point2D[] route) {
        List<Property> ends = association.getMemberEnds();
        if (ends.isEmpty() || route == null || route.length == 0) {
            return null;
        }
        if (ends.size() == 1) {
            return ends.get(0);
        }
        double toFirst = point.distance(route[0]);
        double toLast = point.distance(route[route.length - 1]);
        return toFirst <= toLast ? ends.get(1) : ends.get(0);
    }
}
