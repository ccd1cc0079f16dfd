package net.dalvavo.model.extension;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Reads the mini icons of diagram elements: the small marks drawn at an element's corner. An
 * element has them when its class has a many-valued {@code miniIcons} feature.
 */
public final class MiniIconSupport {

	private static final String FEATURE_NAME = "miniIcons";

	private MiniIconSupport() {
	}

	/**
	 * The mini icons of the element; empty when its class has none.
	 */
	public static List<?> getMiniIcons(EObject element) {
		if (element == null) {
			return Collections.emptyList();
		}
		EStructuralFeature feature = element.eClass().getEStructuralFeature(FEATURE_NAME);
		if (feature == null || !feature.isMany()) {
			return Collections.emptyList();
		}
		return (List<?>) element.eGet(feature);
	}

	public static boolean hasMiniIcons(EObject element) {
		return !getMiniIcons(element).isEmpty();
	}
}
