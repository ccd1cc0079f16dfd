package app;

import org.eclipse.emf.ecore.EObject;

/**
 * Presents one model element in a viewer.
 */
public interface ElementPresenter {

	/**
	 * The element presented, or null when there is none.
	 */
	EObject getTargetObject();
}
