package app.ui.property;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * References to model elements that stay valid when the element's object is reloaded: the URI of
 * the element.
 */
public final class ModelRefs {

    private ModelRefs() {
    }

    /** The URI of the element, or null for null. */
    public static URI of(EObject element) {
        return element == null ? null : EcoreUtil.getURI(element);
    }
}
