package net.dalvavo.golf.model;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.jmodel.ContainmentPresentation;

/**
 * Edits a project's model inside transactions. The editor of a project is an adapter of the
 * project's resource set, which is how forElement finds it.
 */
public interface ModelEditor {
    public EditingDomain getDomain();

    public void beginTransaction();

    public void commitTransaction();

    public void endTransaction();

    public void abortTransaction();

    /**
     * Adds an element to the model under the given owner.
     */
    public void addElement(EObject element, EObject owner);

    /**
     * Adds a containment presentation to the diagram it belongs to.
     */
    public void addPresentation(ContainmentPresentation presentation);

    /**
     * The editor of the project that holds the element, or null when the element is in no
     * resource set or the set has no editor.
     */
    public static ModelEditor forElement(EObject element) {
        if (element == null) {
            return null;
        }
        Resource resource = element.eResource();
        ResourceSet resourceSet = resource != null ? resource.getResourceSet() : null;
        if (resourceSet == null) {
            return null;
        }
        for (Adapter adapter : resourceSet.eAdapters()) {
            if (adapter instanceof ModelEditor) {
                return (ModelEditor) adapter;
            }
        }
        return null;
    }
}
