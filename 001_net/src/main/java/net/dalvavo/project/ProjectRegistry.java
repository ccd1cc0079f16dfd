package net.dalvavo.project;

import java.io.IOException;
import java.util.function.Consumer;

import net.dalvavo.model.extension.Preferences;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * The projects open in a resource set: the root project, the one the set was opened for, and the
 * projects loaded into the set beside it.
 */
public final class ProjectRegistry {

	/**
	 * A resource of a facet the user does not see, such as one only the program uses; a project
	 * that holds one is handled with care.
	 */
	public interface InvisibleFacet {
	}

	private final ResourceSet resourceSet;

	private ProjectRegistry(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}

	/** The registry of the projects in the resource set. */
	public static ProjectRegistry of(ResourceSet resourceSet) {
		return new ProjectRegistry(resourceSet);
	}

	/** The same as {@link #of(ResourceSet)}. */
	public static ProjectRegistry forResource(ResourceSet resourceSet) {
		return of(resourceSet);
	}

	/** The project the resource set was opened for, or null. */
	public Project getRootProject() {
		return ProjectUtil.getProject(resourceSet);
	}

	/**
	 * The project the resource belongs to: one stored in the resource itself, else the root
	 * project when the resource is in the set; null for a resource outside the set.
	 */
	public Project findProject(Resource resource) {
		if (resource == null || resource.getResourceSet() != resourceSet) {
			return null;
		}
		for (EObject root : resource.getContents()) {
			if (root instanceof Project) {
				return (Project) root;
			}
		}
		return getRootProject();
	}

	/**
	 * The project stored in the file of the URI, read into the resource set.
	 *
	 * @throws IOException when the file cannot be read or holds no project
	 */
	public Project openProject(URI uri) throws IOException {
		Resource resource;
		try {
			resource = resourceSet.getResource(uri, true);
		} catch (RuntimeException e) {
			throw new IOException("Cannot read " + uri, e);
		}
		for (EObject root : resource.getContents()) {
			if (root instanceof Project) {
				return (Project) root;
			}
		}
		throw new IOException("No project in " + uri);
	}

	/**
	 * Tells the listener of every change of the root project.
	 */
	public void addListener(Consumer<Notification> listener) {
		Project root = getRootProject();
		if (root == null) {
			return;
		}
		root.eAdapters().add(new AdapterImpl() {
			@Override
			public void notifyChanged(Notification notification) {
				listener.accept(notification);
			}
		});
	}

	/** The settings of the root project, such as how aliases are shown; null without a project. */
	public Preferences getPreferences() {
		Project root = getRootProject();
		return root == null ? null : root.getPreferences();
	}
	/**
	 * Takes the project into the resource set: its resource joins the set when it is in another
	 * one or in none.
	 */
	public void adopt(Project project) {
		Resource resource = project.eResource();
		if (resource != null && resource.getResourceSet() != resourceSet) {
			resourceSet.getResources().add(resource);
		}
	}
}
