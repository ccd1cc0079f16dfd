package net.dalvavo.project;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Finds the project that model objects, facets or resource sets belong to.
 */
public final class ProjectLookup {

	private ProjectLookup() {
	}

	/**
	 * The project of the resource set, or null for null.
	 */
	public static Project projectOf(ResourceSet resourceSet) {
		return ProjectUtil.findProject(resourceSet);
	}

	/**
	 * The project the facet is stored in, or null when the facet is in no resource set.
	 */
	public static Project projectOf(Facet facet) {
		return projectOf(resourceSetOf(facet));
	}

	/**
	 * The project of the first of the objects that is stored in a resource set; null when
	 * neither is.
	 */
	public static Project findProject(EObject object, EObject fallback) {
		ResourceSet resourceSet = resourceSetOf(object);
		if (resourceSet == null) {
			resourceSet = resourceSetOf(fallback);
		}
		return projectOf(resourceSet);
	}

	private static ResourceSet resourceSetOf(EObject object) {
		Resource resource = object == null ? null : object.eResource();
		return resource == null ? null : resource.getResourceSet();
	}
}
