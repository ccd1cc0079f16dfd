package net.dalvavo.model.extension;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * What model and diagram elements keep beside them.
 */
public final class ModelExtensions {

	private ModelExtensions() {
	}

	/** @see ExtensionUtil#getExtensions(EObject) */
	public static List<EObject> getExtensions(EObject element) {
		return ExtensionUtil.getExtensions(element);
	}
}
