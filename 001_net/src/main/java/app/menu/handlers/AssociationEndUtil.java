package app.menu.handlers;

import java.awt.geom.Point2D;

import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * The ends of a binary association as diagrams draw it: the line runs from the classifier of
 * role A to that of role B; member end 0 is role B (the end at B) and member end 1 is role A.
 */
public final class AssociationEndUtil {

    private AssociationEndUtil() {
    }

    /** The member end at the index, or null when the association has no such end. */
    public static Property getEnd(Association association, int index) {
        return index >= 0 && index < association.getMemberEnds().size() ? association.getMemberEnds().get(index)
                : null;
    }

    /** The type of member end 0, or null. */
    public static Type getFirstEnd(Association association) {
        Property end = getEnd(association, 0);
        return end == null ? null : end.getType();
    }

    /** The type of member end 1, or null. */
    public static Type getSecondEnd(Association association) {
        Property end = getEnd(association, 1);
        return end == null ? null : end.getType();
    }

    /**
     * The end whose role is drawn nearest the location: role A (member end 1) when the location
     * is nearer the first of the line's points, else role B (member end 0).
     */
    static Property endNear(Association association, Point2D location, Point2D2[] points) {
        if (points == null || points.length == 0 || location == null) {
            return getEnd(association, 0);
        }
        boolean nearStart = location.distance(points[0]) <= location.distance(points[points.length - 1]);
        return getEnd(association, nearStart ? 1 : 0);
    }
}
