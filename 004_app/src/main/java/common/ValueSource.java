package common;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Where a table column reads its value from a row object.
 */
public interface ValueSource {

    /**
     * @return the value of the row object, or null
     */
    Object getValue(Object target);

    /**
     * A value stored under the key: the object's attribute of that name, else the detail of that
     * key in the object's annotations.
     */
    static ValueSource of(String key) {
        return target -> {
            if (!(target instanceof EObject)) {
                return null;
            }
            EObject object = (EObject) target;
            EStructuralFeature feature = object.eClass().getEStructuralFeature(key);
            if (feature != null && !feature.isMany()) {
                return object.eGet(feature);
            }
            if (object instanceof EModelElement) {
                for (EAnnotation annotation : ((EModelElement) object).getEAnnotations()) {
                    if (annotation.getDetails().containsKey(key)) {
                        return annotation.getDetails().get(key);
                    }
                }
            }
            return null;
        };
    }
}
