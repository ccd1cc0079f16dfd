package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Utilities for model objects: their identifiers and whether they may be changed.
 */
public final class EcoreUtils {

	private EcoreUtils() {
	}

	/** @see ModelUtil#isReadOnly(EObject) */
	public static boolean isReadOnly(EObject object) {
		return ModelUtil.isReadOnly(object);
	}

	/** @see EcoreIds#getID(EObject) */
	public static String getID(EObject object) {
		return EcoreIds.getID(object);
	}
}
