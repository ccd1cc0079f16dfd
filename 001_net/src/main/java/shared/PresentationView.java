package shared;

import org.eclipse.emf.ecore.EObject;

/**
 * A page of the property view that shows one model element.
 */
public interface PresentationView {

    /** The element the page shows. */
    EObject getTarget();

    /** Readies the page before something is added to what it lists. */
    void prepare();
}
