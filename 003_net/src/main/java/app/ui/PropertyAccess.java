package app.ui;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Reads properties of diagram elements that only some kinds of elements have.
 */
public final class PropertyAccess {

	private PropertyAccess() {
	}

	/**
	 * Whether the element takes the size its contents need; null for no element or an element
	 * without that property.
	 */
	public static Boolean getAutoResize(EObject element) {
		if (element == null) {
			return null;
		}
		EStructuralFeature feature = element.eClass().getEStructuralFeature(CommandKind.Property.AUTO_RESIZE.getFeatureName());
		if (feature == null) {
			return null;
		}
		Object value = element.eGet(feature);
		return value instanceof Boolean ? (Boolean) value : null;
	}
}
