package app.menu.handlers;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * Reads links: instance specifications classified by an association, whose slots hold the
 * instances at the association's ends.
 */
public class AssociationFinder {

    /**
     * The association that classifies the instance specification, or null when it is not a link.
     */
    public static Association findAssociation(InstanceSpecification instance) {
        if (instance == null) {
            return null;
        }
        for (Classifier classifier : instance.getClassifiers()) {
            if (classifier instanceof Association) {
                return (Association) classifier;
            }
        }
        return null;
    }

    public static boolean isLink(InstanceSpecification instance) {
        return findAssociation(instance) != null;
    }

    /**
     * The instance at the association's first end, or null.
     */
    public static InstanceSpecification getSource(InstanceSpecification link) {
        return getEnd(link, 0);
    }

    /**
     * The instance at the association's second end, or null.
     */
    public static InstanceSpecification getTarget(InstanceSpecification link) {
        return getEnd(link, 1);
    }

    public static InstanceSpecification getLinkSource(InstanceSpecification link) {
        return getSource(link);
    }

    public static InstanceSpecification getLinkTarget(InstanceSpecification link) {
        return getTarget(link);
    }

    private static InstanceSpecification getEnd(InstanceSpecification link, int index) {
        Association association = findAssociation(link);
        if (association == null || association.getMemberEnds().size() <= index) {
            return null;
        }
        Property end = association.getMemberEnds().get(index);
        for (Slot slot : link.getSlots()) {
            if (slot.getDefiningFeature() == end) {
                for (ValueSpecification value : slot.getValues()) {
                    if (value instanceof InstanceValue) {
                        return ((InstanceValue) value).getInstance();
                    }
                }
            }
        }
        return null;
    }

    /** Whether the slot belongs to an instance specification. */
    public static boolean isOwned(Slot slot) {
        return slot.getOwningInstance() != null;
    }
}
