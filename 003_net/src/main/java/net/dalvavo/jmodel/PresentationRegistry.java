package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Finds the presentations of model elements.
 */
public final class PresentationRegistry {

    private PresentationRegistry() {
    }

    /**
     * The presentations showing the element, on every diagram of the element's project.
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
            if (next instanceof Presentation && ((Presentation) next).getModel() == element) {
                presentations.add((T) next);
            }
        }
        return presentations;
    }
}
