package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Checks made before a model object is edited from a view.
 */
public final class ReadOnlyChecks {

	private ReadOnlyChecks() {
	}

	/** @see ModelUtil#isReadOnly(EObject) */
	public static boolean isReadOnly(EObject object) {
		return ModelUtil.isReadOnly(object);
	}
}
