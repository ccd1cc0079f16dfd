package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells whether a model object may be edited.
 */
public final class ReadOnlyChecker {

	private ReadOnlyChecker() {
	}

	/**
	 * @see ModelUtil#isReadOnly(EObject)
	 */
	public static boolean isReadOnly(EObject object) {
		return ModelUtil.isReadOnly(object);
	}
}
