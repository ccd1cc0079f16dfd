package net.dalvavo.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Questions about the resources of a resource set.
 */
public final class ResourceSets {

	private ResourceSets() {
	}

	/**
	 * The objects of the type stored at the top of the resources, in the order of the resources.
	 */
	public static <T> List<T> getObjects(ResourceSet resourceSet, Class<T> type) {
		List<T> result = new ArrayList<>();
		if (resourceSet == null) {
			return result;
		}
		for (Resource resource : new ArrayList<>(resourceSet.getResources())) {
			for (EObject root : resource.getContents()) {
				if (type.isInstance(root)) {
					result.add(type.cast(root));
				}
			}
		}
		return result;
	}
}
