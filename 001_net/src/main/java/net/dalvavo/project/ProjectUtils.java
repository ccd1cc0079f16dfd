/*
 * Forwards to ProjectUtil.getProject, so unlike ProjectUtil.findProject it skips looking for a
 * project stored in the set.
 */
package net.dalvavo.project;

import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Finds projects.
 */
public final class ProjectUtils {

	private ProjectUtils() {
	}

	/** @see ProjectUtil#getProject(ResourceSet) */
	public static Project findProject(ResourceSet resourceSet) {
		return ProjectUtil.getProject(resourceSet);
	}
}
