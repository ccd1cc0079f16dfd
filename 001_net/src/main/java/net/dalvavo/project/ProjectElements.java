package net.dalvavo.project;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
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
	/** The objects of the type among the given ones, in their order. */
	public static <T> Iterable<T> filter(Iterable<?> objects, Class<T> type) {
		return Iterables.filter(objects, type);
	}

	/**
	 * True when the object lies in one of the resources of the domain's resource set.
	 */
	public static boolean contains(EditingDomain domain, EObject object) {
		if (domain == null || object == null || object.eResource() == null) {
			return false;
		}
		return domain.getResourceSet().getResources().contains(object.eResource());
	}

	/** The same as {@link #contains(EditingDomain, EObject)}. */
	public static boolean isInDomain(EditingDomain domain, EObject object) {
		return contains(domain, object);
	}
	/**
	 * True when the object lies in the domain and is a root of its resource, or lies in one of
	 * the given objects (or is one of them).
	 */
	public static boolean isContained(EditingDomain domain, EObject object, java.util.Set<? extends EObject> containers) {
		return contains(domain, object)
				&& (object.eContainer() == null || EcoreUtil.isAncestor(containers, object));
	}
}
