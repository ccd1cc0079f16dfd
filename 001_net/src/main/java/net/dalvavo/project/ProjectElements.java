package net.dalvavo.project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the elements of a kind in a project, at any depth of its resources.
 */
public final class ProjectElements {

	private ProjectElements() {
	}

	/**
	 * The elements of the type in the project's resources, in containment order. The result is
	 * read as it is iterated.
	 */
	public static <T> Iterable<T> getElements(Project project, Class<T> type) {
		ResourceSet resourceSet = project == null ? null : project.getResourceSet();
		if (resourceSet == null) {
			return Collections.emptyList();
		}
		return Iterables.filter(allContents(resourceSet), type);
	}

	/**
	 * The same as {@link #getElements(Project, Class)}.
	 */
	public static <T> Iterable<T> collectElements(Project project, Class<T> type) {
		return getElements(project, type);
	}

	/**
	 * The elements of the type in the project's resources, in containment order.
	 */
	public static <T> List<T> findAll(Project project, Class<T> type) {
		return Lists.newArrayList(getElements(project, type));
	}

	/**
	 * The elements of the type in the resources of the set, in containment order.
	 */
	public static <T> List<T> findAll(ResourceSet resourceSet, Class<T> type) {
		if (resourceSet == null) {
			return new ArrayList<>();
		}
		return Lists.newArrayList(Iterables.filter(allContents(resourceSet), type));
	}

	private static Iterable<Object> allContents(ResourceSet resourceSet) {
		return () -> EcoreUtil.getAllProperContents(resourceSet, true);
	}
}
