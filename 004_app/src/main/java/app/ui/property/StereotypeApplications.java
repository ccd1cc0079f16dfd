package app.ui.property;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * Questions on the applications of stereotypes (the objects that hold the tagged values of an
 * element).
 */
public final class StereotypeApplications {

    private StereotypeApplications() {
    }

    /**
     * True when the application is one the element has by itself: its stereotype's extension is
     * required, so the stereotype is applied with the element, and the user neither adds nor
     * removes it.
     */
    public static boolean isPresent(EObject application) {
        Element base = application == null ? null : UMLUtil.getBaseElement(application);
        Stereotype stereotype = base == null ? null : UMLUtil.getStereotype(application);
        return stereotype != null && base.isStereotypeRequired(stereotype);
    }
}
