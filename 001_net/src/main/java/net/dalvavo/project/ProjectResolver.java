package net.dalvavo.project;

import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Finds the project of a resource set.
 */
public final class ProjectResolver {

	private ProjectResolver() {
	}

	/**
	 * The project of the resource set; one is made for it when there is none yet. Null for null.
	 */
	public static Project fromResourceSet(ResourceSet resourceSet) {
		return Project.lookup(resourceSet);
	}

	/**
	 * The same as {@link #fromResourceSet(ResourceSet)}.
	 */
	public static Project getProject(ResourceSet resourceSet) {
		return Project.lookup(resourceSet);
	}
}
