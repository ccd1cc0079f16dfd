package support;

import java.awt.geom.Point2D;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

import app.AssociationEndFinder;

/**
 * Helps with the qualifiers of association ends.
 */
public final class QualifierUtils {

    private QualifierUtils() {
    }

    /**
     * The member end whose qualifiers a click at the point on the association's line means: the end
     * nearer the point.
     */
    public static Property findMemberEnd(Association association, Point2D point, Point2D[] route) {
        return AssociationEndFinder.findNearestEnd(association, point, route);
    }
}
