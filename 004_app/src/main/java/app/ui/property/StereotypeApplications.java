package app.ui.property;

import org.eclipse.emf.ecore.EObject;

/**
 * Questions on the applications of stereotypes (the objects that hold the tagged values of an
 * element).
 */
public final class StereotypeApplications {

    private StereotypeApplications() {
    }

    /**
     * True when there is a stereotype application: the object is not null and not removed from
     * the model (it lies in a resource).
     */
    public static boolean isPresent(EObject application) {
        return application != null && application.eResource() != null;
    }
}
