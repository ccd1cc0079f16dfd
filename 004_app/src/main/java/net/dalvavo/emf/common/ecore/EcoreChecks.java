package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Checks made before a model object is changed.
 */
public final class EcoreChecks {

	private EcoreChecks() {
	}

	/**
	 * @see ModelUtil#isReadOnly(EObject)
	 */
	public static boolean isReadOnly(EObject object) {
		return ModelUtil.isReadOnly(object);
	}

	/**
	 * True when the object is not to be changed as a side effect of another change: it is
	 * read-only or belongs to a library ({@link ModelUtil#isHidden(EObject)}).
	 */
	public static boolean isIgnored(EObject object) {
		return ModelUtil.isReadOnly(object) || ModelUtil.isHidden(object);
	}
}
