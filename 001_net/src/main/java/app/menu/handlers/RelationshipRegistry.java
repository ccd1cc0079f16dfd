package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Region;

/**
 * Enters model elements into their resource when they are created and takes them out, with all
 * references to them, when they are deleted.
 */
public final class RelationshipRegistry {

    private RelationshipRegistry() {
    }

    /**
     * Gives a newly created element, and the elements it owns, an identifier in its resource so
     * that references to it survive saving. Elements that already have one keep it.
     */
    public static void register(EObject element) {
        if (element == null) {
            return;
        }
        Resource resource = element.eResource();
        if (!(resource instanceof XMLResource)) {
            return;
        }
        XMLResource xml = (XMLResource) resource;
        assignId(xml, element);
        for (java.util.Iterator<EObject> it = element.eAllContents(); it.hasNext();) {
            assignId(xml, it.next());
        }
    }

    private static void assignId(XMLResource resource, EObject object) {
        if (resource.getID(object) == null) {
            resource.setID(object, EcoreUtil.generateUUID());
        }
    }

    /** Removes the element from the model: the same as delete. */
    public static void removeElement(EObject element) {
        delete(element);
    }

    /** Deletes the element with what it owns, and removes every reference to them. */
    public static void delete(EObject element) {
        if (element == null) {
            return;
        }
        if (element instanceof Element) {
            ((Element) element).destroy();
        } else {
            EcoreUtil.delete(element, true);
        }
    }

    /** Deletes each of the elements. */
    public static void delete(Collection<? extends EObject> elements) {
        if (elements == null) {
            return;
        }
        for (EObject element : new ArrayList<EObject>(elements)) {
            delete(element);
        }
    }

    /** Deletes a region that no longer holds any vertex or transition. */
    public static void removeEmptyContainer(Region region) {
        if (region != null && region.getSubvertices().isEmpty() && region.getTransitions().isEmpty()) {
            delete(region);
        }
    }
}
