package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Property;

/**
 * Finds the association end that a click near a link or association line is about.
 */
public final class PropertyResolver {

    private PropertyResolver() {
    }

    /**
     * The end of the association (or of the link's association) nearest the point on the line
     * through the given points; null when there is no association.
     */
    public static Property resolve(EObject relation, Point2D2 point, Point2D2[] linePoints) {
        Association association = associationOf(relation);
        return association == null ? null : AssociationEndUtil.endNear(association, point, linePoints);
    }

    /** The same as {@link #resolve(EObject, Point2D2, Point2D2[])} with the points in a list. */
    public static Property resolve(EObject relation, Point2D2 point, List<?> linePoints) {
        return resolve(relation, point, linePoints.toArray(new Point2D2[0]));
    }

    private static Association associationOf(EObject relation) {
        if (relation instanceof Association) {
            return (Association) relation;
        }
        if (relation instanceof InstanceSpecification) {
            for (Classifier classifier : ((InstanceSpecification) relation).getClassifiers()) {
                if (classifier instanceof Association) {
                    return (Association) classifier;
                }
            }
        }
        return null;
    }
}
