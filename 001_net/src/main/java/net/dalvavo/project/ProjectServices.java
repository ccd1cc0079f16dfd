package net.dalvavo.project;

import org.eclipse.emf.ecore.EObject;

/**
 * Services of the project an element belongs to.
 */
public final class ProjectServices {

	private final ProjectEditing editing;

	private ProjectServices(ProjectEditing editing) {
		this.editing = editing;
	}

	/** The services of the project the element belongs to. */
	public static ProjectServices forElement(EObject element) {
		return new ProjectServices(ProjectEditing.forElement(element));
	}

	/**
	 * Readies a new element inside the owner, so what depends on its place in the model can be
	 * worked out: it is placed in the owner.
	 *
	 * @see ProjectEditing#attach(EObject, EObject)
	 */
	public void initialize(EObject element, EObject owner) {
		editing.attach(element, owner);
	}
}
