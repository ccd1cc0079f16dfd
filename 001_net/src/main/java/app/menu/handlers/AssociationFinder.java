package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.UMLPackage;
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

    /** Whether the text differs from the link's name (no name counts as the empty text). */
    public static boolean isNameChanged(String text, InstanceSpecification link) {
        String name = link.getName() == null ? "" : link.getName();
        return !Objects.equals(text == null ? "" : text, name);
    }

    /** The links that hold the instance at one of their ends. */
    public static List<InstanceSpecification> findLinks(InstanceSpecification instance) {
        List<InstanceSpecification> links = new ArrayList<>();
        for (EStructuralFeature.Setting setting : CacheAdapter.getInstance().getNonNavigableInverseReferences(instance)) {
            if (setting.getEStructuralFeature() != UMLPackage.Literals.INSTANCE_VALUE__INSTANCE) {
                continue;
            }
            EObject slot = setting.getEObject().eContainer();
            if (slot instanceof Slot && ((Slot) slot).getOwningInstance() != null) {
                InstanceSpecification link = ((Slot) slot).getOwningInstance();
                if (isLink(link) && !links.contains(link)) {
                    links.add(link);
                }
            }
        }
        return links;
    }

    /** The instances the instance is linked to, each once. */
    public static List<InstanceSpecification> getLinkedInstances(InstanceSpecification instance) {
        List<InstanceSpecification> linked = new ArrayList<>();
        for (InstanceSpecification link : findLinks(instance)) {
            for (InstanceSpecification end : endsOf(link)) {
                if (end != instance && !linked.contains(end)) {
                    linked.add(end);
                }
            }
        }
        return linked;
    }

    /** The link that joins the two instances, or null. */
    public static NamedElement getLink(InstanceSpecification first, InstanceSpecification second) {
        for (InstanceSpecification link : findLinks(first)) {
            if (endsOf(link).contains(second)) {
                return link;
            }
        }
        return null;
    }

    private static List<InstanceSpecification> endsOf(InstanceSpecification link) {
        List<InstanceSpecification> ends = new ArrayList<>();
        for (Slot slot : link.getSlots()) {
            for (ValueSpecification value : slot.getValues()) {
                if (value instanceof InstanceValue && ((InstanceValue) value).getInstance() != null) {
                    ends.add(((InstanceValue) value).getInstance());
                }
            }
        }
        return ends;
    }

    /**
     * Adds a slot to the link that holds the instance. When the link is classified by an
     * association, the slot is defined by the first end not yet used whose type classifies the
     * instance, else by the first end not yet used.
     */
    public static Slot link(InstanceSpecification link, InstanceSpecification instance) {
        Slot slot = link.createSlot();
        InstanceValue value = (InstanceValue) slot.createValue(null, null, UMLPackage.Literals.INSTANCE_VALUE);
        value.setInstance(instance);
        Association association = findAssociation(link);
        if (association != null) {
            Property chosen = null;
            for (Property end : association.getMemberEnds()) {
                if (isUsed(link, end)) {
                    continue;
                }
                if (end.getType() != null && instance.getClassifiers().contains(end.getType())) {
                    chosen = end;
                    break;
                }
                if (chosen == null) {
                    chosen = end;
                }
            }
            slot.setDefiningFeature(chosen);
        }
        return slot;
    }

    private static boolean isUsed(InstanceSpecification link, Property end) {
        for (Slot slot : link.getSlots()) {
            if (slot.getDefiningFeature() == end) {
                return true;
            }
        }
        return false;
    }
}
