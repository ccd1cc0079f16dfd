package net.dalvavo.project;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Edits the model of the project an element belongs to.
 */
public final class ProjectEditing {

	private final EditingDomain domain;

	private ProjectEditing(EditingDomain domain) {
		this.domain = domain;
	}

	/** The editing of the project the element belongs to. */
	public static ProjectEditing forElement(EObject element) {
		return new ProjectEditing(AdapterFactoryEditingDomain.getEditingDomainFor(element));
	}

	/** The editing domain of the project, or null when the element belongs to none. */
	public EditingDomain getDomain() {
		return domain;
	}

	/**
	 * Places the child in the parent, in the first containment list of the parent that takes
	 * it, such as the vertices of a region for a state.
	 *
	 * @throws IllegalArgumentException when no list of the parent takes the child
	 */
	@SuppressWarnings("unchecked")
	public void attach(EObject child, EObject parent) {
		for (EReference containment : parent.eClass().getEAllContainments()) {
			if (containment.isMany() && containment.isChangeable() && !containment.isDerived()
					&& containment.getEReferenceType().isInstance(child)) {
				((java.util.List<EObject>) parent.eGet(containment)).add(child);
				return;
			}
		}
		throw new IllegalArgumentException(parent.eClass().getName() + " cannot hold " + child.eClass().getName());
	}
}
