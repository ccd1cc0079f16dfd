package net.dalvavo.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * The resources of a project and what they hold.
 */
public class ProjectResources {

	private final ResourceSet resourceSet;

	public ProjectResources(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}

	/**
	 * The project of the resource set, or null for null.
	 */
	public static Project findProject(ResourceSet resourceSet) {
		return ProjectUtil.findProject(resourceSet);
	}

	/**
	 * Every object in the resources of the resource set, each resource's contents depth first.
	 */
	public static Iterable<EObject> getAllContents(ResourceSet resourceSet) {
		List<EObject> result = new ArrayList<>();
		if (resourceSet == null) {
			return result;
		}
		TreeIterator<?> it = resourceSet.getAllContents();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof EObject) {
				result.add((EObject) next);
			}
		}
		return result;
	}

	/**
	 * True when the facet is one of the project's facets and holds model elements.
	 */
	public boolean isFacetUsed(Facet facet) {
		if (facet == null || facet.getElements().isEmpty()) {
			return false;
		}
		Project project = findProject(resourceSet);
		return project != null && project.getFacets().contains(facet);
	}
}
