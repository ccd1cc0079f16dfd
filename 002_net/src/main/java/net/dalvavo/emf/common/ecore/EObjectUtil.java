package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Questions about model objects asked before they are changed or linked to.
 */
public final class EObjectUtil {

	private EObjectUtil() {
	}

	/**
	 * True when the resource holding the object may not be changed.
	 *
	 * @see ModelUtil#isReadOnly(EObject)
	 */
	public static boolean isReadOnly(EObject object) {
		return ModelUtil.isReadOnly(object);
	}

	/**
	 * True when no link can be stored on the object: it lies in no resource, or in one that may not
	 * be changed.
	 */
	public static boolean isUnlinkable(EObject object) {
		return object == null || object.eResource() == null || isReadOnly(object);
	}
}
