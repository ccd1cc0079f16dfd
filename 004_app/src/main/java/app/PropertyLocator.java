package app;

import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

/**
 * Finds the association end a point on an association line is closest to.
 */
public final class PropertyLocator {

    private PropertyLocator() {
    }

    /**
     * The member end at the end of the line nearer to the point: the first member end for the
     * first point of the line, the second for its last point. Null when the line or the ends are
     * missing.
     */
    public static Property locateProperty(Association association, GeomPoint point, GeomPoint[] points) {
        List<Property> ends = association.getMemberEnds();
        if (points == null || points.length == 0 || ends.isEmpty()) {
            return null;
        }
        if (ends.size() < 2) {
            return ends.get(0);
        }
        GeomPoint first = points[0];
        GeomPoint last = points[points.length - 1];
        double toFirst = point.distance(first.getX(), first.getY());
        double toLast = point.distance(last.getX(), last.getY());
        return toFirst <= toLast ? ends.get(0) : ends.get(1);
    }
}
