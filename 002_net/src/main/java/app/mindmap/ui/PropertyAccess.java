package app.mindmap.ui;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Reads properties of model elements by name.
 */
public final class PropertyAccess {

	private PropertyAccess() {
	}

	/**
	 * The value of the element's feature of that name as text; null when the element has no such
	 * feature or no value.
	 */
	public static String readProperty(Object element, String name) {
		if (!(element instanceof EObject)) {
			return null;
		}
		EObject object = (EObject) element;
		EStructuralFeature feature = object.eClass().getEStructuralFeature(name);
		if (feature == null) {
			return null;
		}
		Object value = object.eGet(feature);
		return value == null ? null : String.valueOf(value);
	}
}
