package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JomtPresentation;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Finds association ends: those typed by a classifier, and the one at the classifier nearest a
 * point.
 */
public final class PropertyFinder {

    private PropertyFinder() {
    }

    /** The association ends typed by the type. */
    public static List<Property> getRelatedProperties(Type type) {
        List<Property> properties = new ArrayList<Property>();
        for (EStructuralFeature.Setting setting : CacheAdapter.getInstance().getNonNavigableInverseReferences(type)) {
            if (setting.getEStructuralFeature() == UMLPackage.Literals.TYPED_ELEMENT__TYPE
                    && setting.getEObject() instanceof Property
                    && ((Property) setting.getEObject()).getAssociation() != null
                    && !properties.contains(setting.getEObject())) {
                properties.add((Property) setting.getEObject());
            }
        }
        return properties;
    }

    /**
     * The end of the association typed by the model of the presentation nearest the point
     * (measured to the centre of its bounds); null when no end is typed by it.
     */
    public static Property findEnd(Association association, Point2D2 point, List<?> presentations) {
        JomtPresentation nearest = null;
        double best = Double.MAX_VALUE;
        for (Object object : presentations) {
            if (!(object instanceof JomtPresentation)) {
                continue;
            }
            JomtPresentation p = (JomtPresentation) object;
            double d = point.distance(p.getBounds().getCenterX(), p.getBounds().getCenterY());
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null) {
            return null;
        }
        for (Property end : association.getMemberEnds()) {
            if (end.getType() != null && end.getType() == nearest.getModel()) {
                return end;
            }
        }
        return null;
    }
}
