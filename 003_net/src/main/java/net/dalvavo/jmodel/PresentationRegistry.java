package net.dalvavo.jmodel;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds the presentations of model elements.
 */
public final class PresentationRegistry {

    private PresentationRegistry() {
    }

    /**
     * The presentations showing the element, on every diagram of the element's project.
     */
    public static <T extends Presentation> List<T> getPresentations(EObject element) {
        return ElementUtils.getPresentations(element);
    }
}
