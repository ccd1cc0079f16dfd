package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/**
 * The state of model objects: whether they may be changed.
 */
public final class ModelState {

	private ModelState() {
	}

	/**
	 * True when the object is a model object held in a resource that may not be changed; any other
	 * object may be.
	 *
	 * @see ModelUtil#isReadOnly(EObject)
	 */
	public static boolean isReadOnly(Object object) {
		return object instanceof EObject && ModelUtil.isReadOnly((EObject) object);
	}
}
