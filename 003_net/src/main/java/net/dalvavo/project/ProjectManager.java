package net.dalvavo.project;

import java.util.List;
import java.util.ArrayList;
import org.eclipse.emf.ecore.EObject;
import app.ModelVersions;

import java.beans.PropertyChangeListener;

import net.dalvavo.model.extension.Preferences;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Looks after the project of one resource set: its stored model version and whether it has
 * unsaved changes. The static methods find the project of a resource set.
 */
public final class ProjectManager {

	/** The preference key the model version of a project file is stored under. */
	public static final String MODEL_VERSION_KEY = "model.version";

	private final ResourceSet resourceSet;

	private ProjectManager(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}

	/**
	 * The manager of the project of the resource set.
	 */
	public static ProjectManager forResourceSet(ResourceSet resourceSet) {
		if (resourceSet == null) {
			throw new IllegalArgumentException("No resource set");
		}
		return new ProjectManager(resourceSet);
	}

	/**
	 * The same as {@link #forResourceSet(ResourceSet)}.
	 */
	public static ProjectManager get(ResourceSet resourceSet) {
		return forResourceSet(resourceSet);
	}

	/**
	 * The project of the resource set; one is made for it when there is none yet. Null for null.
	 */
	public static Project projectOf(ResourceSet resourceSet) {
		return ProjectUtil.getProject(resourceSet);
	}

	/**
	 * The same as {@link #projectOf(ResourceSet)}.
	 */
	public static Project findProject(ResourceSet resourceSet) {
		return ProjectUtil.getProject(resourceSet);
	}

	/**
	 * The same as {@link #projectOf(ResourceSet)}.
	 */
	public static Project fromResourceSet(ResourceSet resourceSet) {
		return ProjectUtil.getProject(resourceSet);
	}

	/**
	 * The same as {@link #projectOf(ResourceSet)}.
	 */
	public static Project getProject(ResourceSet resourceSet) {
		return ProjectUtil.getProject(resourceSet);
	}

	/**
	 * The project of the manager's resource set.
	 */
	public Project getProject() {
		return ProjectUtil.getProject(resourceSet);
	}

	/**
	 * The facet of the project with the symbolic name, or null.
	 */
	public Facet getFacet(String symbolicName) {
		for (Facet facet : getProject().getFacets()) {
			if (symbolicName.equals(facet.getSymbolicName())) {
				return facet;
			}
		}
		return null;
	}

	/**
	 * The version of the model the project was saved with. A project that does not record one is
	 * taken to be of the current version.
	 */
	public int getModelVersion() {
		Preferences preferences = getProject().getPreferences();
		String text = preferences == null ? null : preferences.getStringValue(MODEL_VERSION_KEY);
		if (text == null || text.trim().isEmpty()) {
			return ModelVersions.CURRENT_VERSION;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalStateException("The project records an invalid model version: " + text, e);
		}
	}

	/**
	 * Marks every resource of the project as changed or unchanged. Marking it unchanged also makes
	 * the current state of the command stack the saved one.
	 */
	public void setModified(boolean modified) {
		for (Resource resource : resourceSet.getResources()) {
			resource.setModified(modified);
		}
		if (!modified) {
			EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(resourceSet);
			CommandStack stack = domain == null ? null : domain.getCommandStack();
			if (stack instanceof BasicCommandStack) {
				((BasicCommandStack) stack).saveIsDone();
			}
		}
	}

	/**
	 * Adds a listener of the changes of the project's state; see
	 * {@link Project#addPropertyChangeListener(PropertyChangeListener)}.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getProject().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getProject().removePropertyChangeListener(listener);
	}
	/**
	 * The manager of the project of the element's resource set.
	 *
	 * @throws IllegalArgumentException when the element lies in no resource set
	 */
	public static ProjectManager getInstance(EObject element) {
		Resource resource = element == null ? null : element.eResource();
		return forResourceSet(resource == null ? null : resource.getResourceSet());
	}

	/**
	 * The objects at the top of the resources of the set, in resource order; the same objects as
	 * {@link #getRoots(ResourceSet)}.
	 */
	public static List<EObject> getContents(ResourceSet resourceSet) {
		List<EObject> contents = new ArrayList<>();
		if (resourceSet != null) {
			for (Resource resource : new ArrayList<>(resourceSet.getResources())) {
				contents.addAll(resource.getContents());
			}
		}
		return contents;
	}

	/** The same as {@link #getContents(ResourceSet)}. */
	public static List<EObject> getRoots(ResourceSet resourceSet) {
		return getContents(resourceSet);
	}

	/**
	 * What the structure of the project is shown from: the project of the resource set.
	 */
	public static Object getResourceRoot(ResourceSet resourceSet) {
		return projectOf(resourceSet);
	}

	/**
	 * Readies a synchronization of the element, before it is edited: the element becomes its
	 * source, unless it has one.
	 */
	public void prepare(net.dalvavo.model.extension.Synchronization synchronization, EObject element) {
		if (synchronization.getSource() == null) {
			synchronization.setSource(element);
		}
	}
}
