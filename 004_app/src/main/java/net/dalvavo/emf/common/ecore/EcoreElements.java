package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Turns the objects views hand around into model objects of a type.
 */
public final class EcoreElements {

	private EcoreElements() {
	}

	/**
	 * The object as an instance of the type: the object itself when it is one, the object a proxy
	 * or a URI stands for when that is one, else the nearest object of the type that contains it;
	 * otherwise null.
	 */
	public static <T> T convert(Class<T> type, Object object) {
		Object candidate = object;
		if (candidate instanceof EObject && ((EObject) candidate).eIsProxy()) {
			candidate = EcoreUtil.resolve((EObject) candidate, (EObject) null);
		}
		if (candidate instanceof URI) {
			try {
				// the object the URI names, read into a resource set of its own
				candidate = new ResourceSetImpl().getEObject((URI) candidate, true);
			} catch (RuntimeException e) {
				// a URI whose resource cannot be read stands for no object
				return null;
			}
		}
		// an element inside a model object of the type (a topic in its map) stands for that object
		while (candidate instanceof EObject && !type.isInstance(candidate)) {
			candidate = ((EObject) candidate).eContainer();
		}
		return type.isInstance(candidate) ? type.cast(candidate) : null;
	}
}
