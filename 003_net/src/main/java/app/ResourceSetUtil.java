package app;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Helpers for whole resource sets.
 */
public final class ResourceSetUtil {

	private ResourceSetUtil() {
	}

	/**
	 * Unloads every resource of the set, removes them and drops the adapters of the resources and
	 * of the set, so nothing held by the set stays reachable through it.
	 */
	public static void dispose(ResourceSet resourceSet) {
		if (resourceSet == null) {
			return;
		}
		List<Resource> resources = new ArrayList<>(resourceSet.getResources());
		resourceSet.getResources().clear();
		for (Resource resource : resources) {
			resource.unload();
			resource.eAdapters().clear();
		}
		resourceSet.eAdapters().clear();
	}
}
