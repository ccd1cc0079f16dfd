package app.menu.handlers;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Reads common properties of model objects.
 */
public class PropertyReader {

    /**
     * The object's "name" attribute; empty when it has none or it is not set.
     */
    public static String getName(EObject object) {
        if (object == null) {
            return "";
        }
        EStructuralFeature feature = object.eClass().getEStructuralFeature("name");
        if (feature == null || feature.isMany()) {
            return "";
        }
        Object value = object.eGet(feature);
        return value instanceof String ? (String) value : "";
    }
}
