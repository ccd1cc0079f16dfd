package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Whether a diagram is locked against rearranging.
 */
public final class DiagramLocks {

	private DiagramLocks() {
	}

	/** The same as {@link EcoreIds#isLocked(EObject)}. */
	public static boolean isLocked(EObject diagram) {
		return EcoreIds.isLocked(diagram);
	}
}
