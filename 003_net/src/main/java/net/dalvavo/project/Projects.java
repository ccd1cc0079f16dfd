package net.dalvavo.project;

import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Finds the project of a resource set.
 */
public final class Projects {

	private Projects() {
	}

	/**
	 * The project of the resource set; one is made for it when there is none yet. Null for null.
	 */
	public static Project fromResourceSet(ResourceSet resourceSet) {
		return ProjectUtil.getProject(resourceSet);
	}
}
