package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Guards model objects against edits while they are locked.
 */
public final class EcoreEditGuard {

	private EcoreEditGuard() {
	}

	/**
	 * True when the object may not be edited now.
	 *
	 * @see EcoreIds#isLocked(EObject)
	 */
	public static boolean isLocked(EObject object) {
		return EcoreIds.isLocked(object);
	}
}
