package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * Whether diagrams and other model objects may be changed.
 */
public final class ModelStates {

	private ModelStates() {
	}

	/** @see ModelUtil#isReadOnly(EObject) */
	public static boolean isReadOnly(EObject object) {
		return ModelUtil.isReadOnly(object);
	}
}
