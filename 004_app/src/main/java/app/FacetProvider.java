package app;

import java.util.Collection;

import net.dalvavo.project.Facet;

import org.eclipse.emf.ecore.EObject;

/**
 * A facet handler that names the model elements the system relies on in a facet, which the user
 * may not delete.
 */
public interface FacetProvider {

    /**
     * The elements of the facet the system relies on.
     */
    Collection<? extends EObject> getRelatedElements(Facet facet);
}
