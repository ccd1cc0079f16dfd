package net.dalvavo.project;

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
}
