package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;

/**
 * Finds, removes and classifies the presentations of model elements.
 */
public final class ElementUtils {

    private ElementUtils() {
    }

    /**
     * The presentations showing the element, on every diagram of the element's project, in the
     * order the project holds them.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Presentation> List<T> getPresentations(EObject element) {
        List<T> presentations = new ArrayList<T>();
        if (element == null || element.eResource() == null) {
            return presentations;
        }
        Resource resource = element.eResource();
        ResourceSet resourceSet = resource.getResourceSet();
        Iterator<? extends Notifier> contents = resourceSet != null ? resourceSet.getAllContents()
                : resource.getAllContents();
        while (contents.hasNext()) {
            Notifier next = contents.next();
            // each presentation once, however often the contents reach it
            if (next instanceof Presentation && ((Presentation) next).getModel() == element && !presentations.contains(next)) {
                presentations.add((T) next);
            }
        }
        return presentations;
    }

    /** The same as getPresentations. */
    public static <T extends Presentation> List<T> findPresentations(EObject element) {
        return getPresentations(element);
    }

    /** The same as getPresentations. */
    public static <T extends Presentation> List<T> presentationsOf(EObject element) {
        return getPresentations(element);
    }

    /** The first presentation showing the element, or null. */
    public static Presentation getPresentation(EObject element) {
        List<Presentation> presentations = getPresentations(element);
        return presentations.isEmpty() ? null : presentations.get(0);
    }

    /** The same as getPresentation. */
    public static Presentation findPresentation(EObject element) {
        return getPresentation(element);
    }

    /** The same as getPresentation. */
    public static Presentation toPresentation(EObject element) {
        return getPresentation(element);
    }

    /** The first presentation of the given kind showing the element, or null. */
    public static <T extends Presentation> T getPresentation(EObject element, Class<T> type) {
        for (Presentation presentation : getPresentations(element)) {
            if (type.isInstance(presentation)) {
                return type.cast(presentation);
            }
        }
        return null;
    }

    /** The presentations of the states of the region, in the order of the region's vertices. */
    public static List<Presentation> findStates(Region region) {
        List<Presentation> states = new ArrayList<Presentation>();
        for (Vertex vertex : region.getSubvertices()) {
            for (Presentation presentation : getPresentations(vertex)) {
                if (presentation instanceof StatePresentation) {
                    states.add(presentation);
                }
            }
        }
        return states;
    }

    /**
     * The state or transition that holds the element, as an entry, exit, do or effect behavior;
     * null when the element is held by anything else.
     */
    public static Element getOwner(Element element) {
        Element owner = element.getOwner();
        return owner instanceof State || owner instanceof Transition ? owner : null;
    }

    /** The partitions nested in the partition, at any depth. */
    public static List<ActivityPartition> getRelated(ActivityPartition partition) {
        List<ActivityPartition> related = new ArrayList<ActivityPartition>();
        for (ActivityPartition sub : partition.getSubpartitions()) {
            related.add(sub);
            related.addAll(getRelated(sub));
        }
        return related;
    }

    /**
     * The elements a deleted transition takes with it: all the elements it owns, at any depth,
     * such as its guard, effect and triggers.
     */
    public static List<Element> getRelated(Transition transition) {
        return new ArrayList<Element>(transition.allOwnedElements());
    }

    /** The transitions that start or end at the vertex, which cannot stay without it. */
    public static List<Transition> getRelated(Vertex vertex) {
        List<Transition> related = new ArrayList<Transition>(vertex.getIncomings());
        for (Transition outgoing : vertex.getOutgoings()) {
            if (!related.contains(outgoing)) {
                related.add(outgoing);
            }
        }
        return related;
    }

    /** The elements a deleted constraint takes with it: all the elements it owns, at any depth. */
    public static List<Element> getRelated(org.eclipse.uml2.uml.Constraint constraint) {
        return new ArrayList<Element>(constraint.allOwnedElements());
    }

    /** Takes the presentation off its diagram or container. */
    public static void removePresentation(Presentation presentation) {
        EcoreUtil.remove(presentation);
    }

    /** Deletes each presentation and the references to it. */
    public static void deletePresentations(List<? extends Presentation> presentations) {
        for (Presentation presentation : new ArrayList<Presentation>(presentations)) {
            presentation.delete();
        }
    }

    /** Deletes the object and the references to it. */
    public static void deleteElement(EObject element) {
        EcoreUtil.delete(element, true);
    }

    /** True for lines kept on their diagram without being drawn. */
    public static boolean isHidden(DiagramElement element) {
        return element instanceof BinaryRelationPresentation && ((BinaryRelationPresentation) element).isHidden();
    }

    /** True for presentations the alignment commands can move: shapes, not lines. */
    public static boolean isSupported(Presentation presentation) {
        return presentation instanceof RectPresentation;
    }

    /** True for presentations on a diagram that may not be edited, which stay where they are. */
    public static boolean isFixed(DiagramElement element) {
        if (!(element instanceof Presentation)) {
            return false;
        }
        UMLDiagram diagram = ((Presentation) element).getDiagram();
        return diagram != null && !diagram.isEditable();
    }

    /** The same as isFixed. */
    public static boolean isFixedElement(DiagramElement element) {
        return isFixed(element);
    }

    /**
     * The offset messages are moved by: only its vertical part, since messages move up and down
     * only; none when there are no messages.
     */
    public static net.dalvavo.golf.geom2D.Offset adjustOffset(List<? extends Presentation> messages,
            net.dalvavo.golf.geom2D.Offset offset) {
        return messages.isEmpty() ? new net.dalvavo.golf.geom2D.Offset() : new net.dalvavo.golf.geom2D.Offset(0, offset.getY());
    }

    /** The same as adjustOffset. */
    public static net.dalvavo.golf.geom2D.Offset computeOffset(List<? extends Presentation> messages,
            net.dalvavo.golf.geom2D.Offset offset) {
        return adjustOffset(messages, offset);
    }

    /** True when the containment line may run from owner to owned; a missing end is left as it is. */
    public static boolean canReconnect(ContainmentPresentation containment, JomtPresentation owner, JomtPresentation owned) {
        JomtPresentation source = owner != null ? owner : containment.getSourcePresentation();
        JomtPresentation target = owned != null ? owned : containment.getTargetPresentation();
        if (source == null || target == null || source == target) {
            return false;
        }
        EObject ownerModel = source.getModel();
        EObject ownedModel = target.getModel();
        if (ownerModel instanceof org.eclipse.uml2.uml.Package) {
            return ownedModel instanceof org.eclipse.uml2.uml.PackageableElement;
        }
        if (ownerModel instanceof org.eclipse.uml2.uml.Class) {
            return ownedModel instanceof org.eclipse.uml2.uml.Classifier && ownedModel != ownerModel;
        }
        return false;
    }
}
