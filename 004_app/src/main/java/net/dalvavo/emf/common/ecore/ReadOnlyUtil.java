package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells whether a model object may be changed.
 */
public final class ReadOnlyUtil {

	private ReadOnlyUtil() {
	}

	/**
	 * True when the object lies in a resource that its editing domain or its file marks read-only.
	 *
	 * @see ModelUtil#isReadOnly(EObject)
	 */
	public static boolean isReadOnly(EObject object) {
		return ModelUtil.isReadOnly(object);
	}
}
