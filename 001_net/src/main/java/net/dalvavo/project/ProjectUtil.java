package net.dalvavo.project;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Finds the project of a resource set.
 */
public final class ProjectUtil {

	private ProjectUtil() {
	}

	/**
	 * The project of the resource set; one is made for it when there is none yet. Null for null.
	 */
	public static Project getProject(ResourceSet resourceSet) {
		return Project.lookup(resourceSet);
	}

	/**
	 * The project object stored in the resource set's project file, with its version history;
	 * when no resource holds one, the same as {@link #getProject(ResourceSet)}.
	 */
	public static Project findProject(ResourceSet resourceSet) {
		Project stored = Project.stored(resourceSet);
		return stored != null ? stored : Project.lookup(resourceSet);
	}

	/**
	 * The same as {@link #getProject(ResourceSet)}.
	 */
	public static Project resolve(ResourceSet resourceSet) {
		return Project.lookup(resourceSet);
	}

	/**
	 * The model elements of the given type at the top of the project's resources, in resource
	 * order; the project object itself is left out.
	 */
	public static <T> List<T> getElements(Project project, Class<T> type) {
		List<T> result = new ArrayList<>();
		ResourceSet resourceSet = project == null ? null : project.getResourceSet();
		if (resourceSet == null) {
			return result;
		}
		for (Resource resource : new ArrayList<>(resourceSet.getResources())) {
			for (EObject object : resource.getContents()) {
				if (!(object instanceof Project) && type.isInstance(object)) {
					result.add(type.cast(object));
				}
			}
		}
		return result;
	}
}
