package app.ui.property;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * The ends of a binary association as the diagrams draw it: member end 0 is the target end and
 * member end 1 the source end.
 */
public final class AssociationUtil {

    private AssociationUtil() {
    }

    private static Type typeOfEnd(Association association, int index) {
        List<Property> ends = association.getMemberEnds();
        return ends.size() > index ? ends.get(index).getType() : null;
    }

    /** The type of member end 0; null when there is none. */
    public static Type getFirstType(Association association) {
        return typeOfEnd(association, 0);
    }

    /** The type of member end 1; null when there is none. */
    public static Type getSecondType(Association association) {
        return typeOfEnd(association, 1);
    }

    /** The type at the source end (member end 1). */
    public static Type getSourceType(Association association) {
        return typeOfEnd(association, 1);
    }

    /** The type at the source end (member end 1). */
    public static Type getSourceEnd(Association association) {
        return typeOfEnd(association, 1);
    }

    /** The type at the target end (member end 0). */
    public static Type getTargetEnd(Association association) {
        return typeOfEnd(association, 0);
    }

    /**
     * Connects the target end (target true) or the source end to newType instead of oldType. The
     * opposite end, when oldType owns it as an attribute, moves to newType (or to the association
     * when newType cannot own attributes).
     */
    public static void changeEndType(Association association, Type oldType, Classifier newType, boolean target) {
        List<Property> ends = association.getMemberEnds();
        int index = target ? 0 : 1;
        if (ends.size() < 2) {
            return;
        }
        Property changed = ends.get(index);
        Property opposite = ends.get(1 - index);
        if (oldType != null && opposite.eContainer() == oldType && oldType != newType) {
            moveEnd(association, opposite, newType);
        }
        changed.setType(newType);
    }

    @SuppressWarnings("unchecked")
    private static void moveEnd(Association association, Property end, Classifier newOwner) {
        EStructuralFeature attributes = newOwner == null ? null : newOwner.eClass().getEStructuralFeature("ownedAttribute");
        if (attributes != null && attributes.isMany()) {
            ((List<EObject>) newOwner.eGet(attributes)).add(end);
        } else {
            association.getOwnedEnds().add(end);
        }
    }
}
