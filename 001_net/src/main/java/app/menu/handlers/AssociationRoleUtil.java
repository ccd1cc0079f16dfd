package app.menu.handlers;

import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;

/**
 * Finds the role of an association that a click on its line is about.
 */
public final class AssociationRoleUtil {

    private AssociationRoleUtil() {
    }

    /**
     * The role nearest the location on the association's line through the end points: role A
     * near the first point, role B near the last.
     */
    public static Property createRoleProperty(Association association, Point2D2 location, Point2D2[] endPoints) {
        return AssociationEndUtil.endNear(association, location, endPoints);
    }
}
