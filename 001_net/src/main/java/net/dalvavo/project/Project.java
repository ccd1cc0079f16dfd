package net.dalvavo.project;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.model.extension.Preferences;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Package;

/**
 * A project: the resources of one resource set, with the facets, preferences and models stored in
 * them. The first resource of the set is the project file, which holds the project object itself
 * (with its version history) among its roots.
 */
public class Project extends MinimalEObjectImpl.Container implements PreferenceContainer, ProjectElement {

	protected static final int VERSION_HISTORIES = 0;

	/** The file name extension of project files, with its dot. */
	public static final String PROJECT_EXTENSION = ProjectFiles.EXTENSION;

	/** The projects made so far, to find the project of a resource set. */
	private static final List<WeakReference<Project>> projects = new ArrayList<>();

	/** The model events of the project's model, or null for a project found from its resource set. */
	public ModelEvent modelEvent;

	/** The session the commands edit the project's model in: the same as the model events. */
	public ModelEvent session;

	/** What tells which model elements the project shows; the model events of its model. */
	public ElementFilter elementFilter;

	/** The transaction that changes to the project's model run in. */
	public ModelTransaction transaction;

	private final transient List<Project> childProjects = new ArrayList<>();

	/** The name of the font aliases are marked with. */
	public String aliasIndicator;

	/** The project model this project was made over, or null. */
	private final ProjectModel model;

	private ResourceSet resourceSet;

	/** Whether the project was made read-only (the resources loaded later follow it). */
	private boolean readOnly;

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	/** The versions the project was saved with, oldest first. */
	protected EList<VersionHistory> versionHistories;

	/**
	 * A project whose subclass sets its model events.
	 */
	protected Project() {
		this.model = null;
		register(this);
	}

	/**
	 * A project over the model.
	 */
	public Project(ProjectModel model) {
		this.model = model;
		this.modelEvent = model.modelEvent;
		this.session = model.modelEvent;
		this.elementFilter = model.elementFilter != null ? model.elementFilter : model.modelEvent;
		this.transaction = model.transaction;
		this.aliasIndicator = model.aliasIndicator;
		register(this);
	}

	/**
	 * The project of a resource set that no project model was made for, or with null the project
	 * object read from a project file.
	 */
	Project(ResourceSet resourceSet) {
		this.model = null;
		this.resourceSet = resourceSet;
		register(this);
	}

	private static synchronized void register(Project project) {
		projects.removeIf(ref -> ref.get() == null);
		projects.add(new WeakReference<>(project));
	}

	/**
	 * The project whose resource set this is: the one made over a model when there is one, else
	 * the one made for the resource set alone, which is made when there is none yet.
	 */
	static synchronized Project lookup(ResourceSet resourceSet) {
		if (resourceSet == null) {
			return null;
		}
		Project bare = null;
		for (Iterator<WeakReference<Project>> it = projects.iterator(); it.hasNext();) {
			Project project = it.next().get();
			if (project == null) {
				it.remove();
			} else if (project.getResourceSet() == resourceSet) {
				if (project.modelEvent != null) {
					return project;
				}
				if (bare == null) {
					bare = project;
				}
			}
		}
		return bare != null ? bare : new Project(resourceSet);
	}

	/**
	 * The project object stored at the top of a resource of the resource set, the project file
	 * first; null when none holds one.
	 */
	static Project stored(ResourceSet resourceSet) {
		if (resourceSet == null) {
			return null;
		}
		for (Resource resource : new ArrayList<>(resourceSet.getResources())) {
			if (!resource.isLoaded()) {
				continue;
			}
			for (EObject root : resource.getContents()) {
				if (root instanceof Project) {
					return (Project) root;
				}
			}
		}
		return null;
	}

	/**
	 * The extensions, with their dots, of the files that are opened as projects.
	 */
	public static List<String> getProjectExtensions() {
		return ProjectFiles.getExtensions();
	}

	/**
	 * True when the file's name ends in a project extension.
	 */
	public static boolean isProjectFile(File file) {
		return ProjectFiles.isProjectFile(file);
	}

	/**
	 * The resource set of the project: the one of its model's editing domain, for a project
	 * made for a resource set alone that resource set, for a project object read from a file the
	 * resource set of its resource.
	 */
	public ResourceSet getResourceSet() {
		if (modelEvent != null) {
			EditingDomain domain = modelEvent.getDomain();
			return domain == null ? null : domain.getResourceSet();
		}
		if (resourceSet == null) {
			Resource resource = eResource();
			return resource == null ? null : resource.getResourceSet();
		}
		return resourceSet;
	}

	private EditingDomain getEditingDomain() {
		ResourceSet set = getResourceSet();
		if (set == null) {
			return null;
		}
		EditingDomain domain = org.eclipse.emf.transaction.util.TransactionUtil.getEditingDomain(set);
		return domain != null ? domain : AdapterFactoryEditingDomain.getEditingDomainFor(set);
	}

	/** The resources of the project's resource set, in their order; a copy. */
	public List<Resource> getResources() {
		ResourceSet set = getResourceSet();
		return set == null ? Collections.<Resource>emptyList() : new ArrayList<>(set.getResources());
	}

	private Resource getProjectResource() {
		List<Resource> resources = getResources();
		return resources.isEmpty() ? null : resources.get(0);
	}

	/**
	 * The name of the project file without its extension, or null when the project has no file.
	 */
	public String getName() {
		Resource resource = getProjectResource();
		if (resource == null || resource.getURI() == null || resource.getURI().lastSegment() == null) {
			return null;
		}
		return resource.getURI().trimFileExtension().lastSegment();
	}

	/**
	 * The facets stored in the project's resources.
	 */
	public List<Facet> getFacets() {
		List<Facet> facets = new ArrayList<>();
		for (Resource resource : getResources()) {
			for (EObject root : resource.getContents()) {
				if (root instanceof Facet) {
					facets.add((Facet) root);
				}
			}
		}
		return facets;
	}

	/**
	 * The same facets as {@link #getFacets()}, as a list that cannot be changed.
	 */
	public EList<Facet> getFacetEntries() {
		return ECollections.unmodifiableEList(new BasicEList<>(getFacets()));
	}

	/**
	 * When the project's file was last changed, or null when the project has no file or its
	 * storage does not tell.
	 */
	public Date getLastModified() {
		Resource resource = getProjectResource();
		ResourceSet set = getResourceSet();
		if (resource == null || resource.getURI() == null || set == null) {
			return null;
		}
		Map<String, ?> attributes = set.getURIConverter().getAttributes(resource.getURI(),
				Collections.singletonMap(URIConverter.OPTION_REQUESTED_ATTRIBUTES,
						Collections.singleton(URIConverter.ATTRIBUTE_TIME_STAMP)));
		Object stamp = attributes.get(URIConverter.ATTRIBUTE_TIME_STAMP);
		return stamp instanceof Long && (Long) stamp != URIConverter.NULL_TIME_STAMP ? new Date((Long) stamp) : null;
	}

	/**
	 * The version of the model the project was saved with.
	 *
	 * @see ProjectManager#getModelVersion()
	 */
	public int getModelVersion() {
		return ProjectManager.forResourceSet(getResourceSet()).getModelVersion();
	}

	@Override
	public Preferences getPreferences() {
		for (Resource resource : getResources()) {
			for (EObject root : resource.getContents()) {
				if (root instanceof Preferences) {
					return (Preferences) root;
				}
			}
		}
		return null;
	}

	/**
	 * Stores the preferences in the project file in place of the ones it had.
	 */
	@Override
	public void setPreferences(Preferences preferences) {
		Preferences old = getPreferences();
		if (old == preferences) {
			return;
		}
		Resource resource = old != null ? old.eResource() : getProjectResource();
		if (resource == null) {
			throw new IllegalStateException("The project has no resource to store preferences in");
		}
		if (old != null && preferences == null) {
			resource.getContents().remove(old);
		} else if (old != null) {
			resource.getContents().set(resource.getContents().indexOf(old), preferences);
		} else if (preferences != null) {
			resource.getContents().add(preferences);
		}
	}

	/**
	 * The root of the project's model: the first package stored at the top of a resource, else the
	 * first root element that is neither a facet nor preferences.
	 */
	public EObject getModelRoot() {
		EObject other = null;
		for (Resource resource : getResources()) {
			for (EObject root : resource.getContents()) {
				if (root instanceof Package) {
					return root;
				}
				if (other == null && !(root instanceof Facet) && !(root instanceof Preferences)
						&& !(root instanceof Project)) {
					other = root;
				}
			}
		}
		return other;
	}

	/**
	 * True when no resource of the project holds anything.
	 */
	public boolean isEmpty() {
		for (Resource resource : getResources()) {
			if (!resource.getContents().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public boolean isModified() {
		return !getModifiedResources().isEmpty();
	}

	/**
	 * The resources changed since they were loaded or saved.
	 */
	public List<Resource> getModifiedResources() {
		List<Resource> modified = new ArrayList<>();
		for (Resource resource : getResources()) {
			if (resource.isModified()) {
				modified.add(resource);
			}
		}
		return modified;
	}

	/**
	 * Marks the project's document (whose flag Save reads) and every resource of the project as
	 * read-only or writable in its editing domain.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		if (modelEvent != null) {
			modelEvent.setReadOnly(readOnly);
		}
		EditingDomain domain = getEditingDomain();
		if (!(domain instanceof AdapterFactoryEditingDomain)) {
			return;
		}
		Map<Resource, Boolean> readOnlyMap = ((AdapterFactoryEditingDomain) domain).getResourceToReadOnlyMap();
		if (readOnlyMap == null) {
			return;
		}
		for (Resource resource : getResources()) {
			readOnlyMap.put(resource, readOnly);
		}
	}

	public boolean canUndo() {
		EditingDomain domain = getEditingDomain();
		return domain != null && domain.getCommandStack().canUndo();
	}

	public void undo() {
		EditingDomain domain = getEditingDomain();
		if (domain != null) {
			CommandStack stack = domain.getCommandStack();
			if (stack.canUndo()) {
				stack.undo();
			}
		}
	}

	public ProjectModel projectModel() {
		if (model != null) {
			return model;
		}
		if (this instanceof ProjectModel) {
			return (ProjectModel) this;
		}
		if (modelEvent == null && eResource() != null) {
			// The project object of a file: the project made over the model of its resource set.
			Project project = lookup(getResourceSet());
			if (project != this && project.modelEvent != null) {
				return project.projectModel();
			}
		}
		return null;
	}

	/**
	 * Takes the model root from the project's document again; a read-only project's resources
	 * loaded since are read-only too.
	 */
	public void refreshModel() {
		if (readOnly) {
			// the resources loaded since the project was made read-only
			setReadOnly(true);
		}
		ProjectModel m = projectModel();
		if (m != null) {
			m.refresh();
		}
	}

	/**
	 * Passes the changes made to the project on to the listeners of its model, so that its views
	 * show them, and tells the project's own listeners of {@code "views"}.
	 */
	public void refreshViews() {
		ProjectModel m = projectModel();
		if (m != null) {
			m.updateModel();
		}
		support.firePropertyChange("views", null, this);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	/**
	 * The versions of the program and of the model the project was saved with, oldest first.
	 */
	public EList<VersionHistory> getVersionHistories() {
		if (versionHistories == null) {
			versionHistories = new EObjectContainmentEList<>(VersionHistory.class, this, VERSION_HISTORIES);
		}
		return versionHistories;
	}

	@Override
	protected EClass eStaticClass() {
		return ProjectPackage.Literals.PROJECT;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		if (featureID == VERSION_HISTORIES) {
			return ((InternalEList<?>) getVersionHistories()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		if (featureID == VERSION_HISTORIES) {
			return getVersionHistories();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		if (featureID == VERSION_HISTORIES) {
			getVersionHistories().clear();
			getVersionHistories().addAll((java.util.Collection<? extends VersionHistory>) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		if (featureID == VERSION_HISTORIES) {
			getVersionHistories().clear();
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		if (featureID == VERSION_HISTORIES) {
			return versionHistories != null && !versionHistories.isEmpty();
		}
		return super.eIsSet(featureID);
	}
	/**
	 * True when the project's own resource may not be changed.
	 */
	public boolean isReadOnly() {
		Resource resource = getProjectResource();
		if (resource == null) {
			return false;
		}
		EditingDomain domain = getEditingDomain();
		return domain != null && domain.isReadOnly(resource);
	}

	/**
	 * The resource the project is stored in; for a project made over a model or for a resource
	 * set, which no resource holds, its project file.
	 */
	@Override
	public Resource eResource() {
		Resource resource = super.eResource();
		return resource != null || modelEvent == null && resourceSet == null ? resource : getProjectResource();
	}

	/**
	 * The folder of the project: the URI of its file without the file name, ending with an empty
	 * segment. Null when the project is stored in no file.
	 */
	public org.eclipse.emf.common.util.URI getUri() {
		Resource resource = eResource() != null ? eResource() : getProjectResource();
		if (resource == null || resource.getURI() == null) {
			return null;
		}
		return resource.getURI().trimSegments(1).appendSegment("");
	}

	/** The file the project is stored in, as a whole. */
	public final transient ProjectFile file = new ProjectFile();

	/**
	 * The file of a project: the project's resources, saved together.
	 */
	public final class ProjectFile {

		private ProjectFile() {
		}

		/** True when one of the project's resources changed since it was loaded or saved. */
		public boolean isModified() {
			return Project.this.isModified();
		}
	}

	/** The ID of the project in its file, or null when it has none. */
	public String getId() {
		Resource resource = eResource();
		return resource instanceof org.eclipse.emf.ecore.xmi.XMLResource ? ((org.eclipse.emf.ecore.xmi.XMLResource) resource).getID(this) : null;
	}

	/**
	 * Gives the project the ID in its file.
	 *
	 * @throws IllegalStateException when the project is stored in no file that keeps IDs
	 */
	public void setId(String id) {
		Resource resource = eResource();
		if (!(resource instanceof org.eclipse.emf.ecore.xmi.XMLResource)) {
			throw new IllegalStateException("The project is stored in no file that keeps IDs");
		}
		((org.eclipse.emf.ecore.xmi.XMLResource) resource).setID(this, id);
	}

	/** The projects attached to this one, in the order they were attached. */
	public List<Project> getChildProjects() {
		return Collections.unmodifiableList(childProjects);
	}

	/**
	 * Attaches the project to the parent, as one of its child projects.
	 */
	public void attachTo(Project parent) {
		if (parent != null && parent != this && !parent.childProjects.contains(this)) {
			parent.childProjects.add(this);
		}
	}

	/**
	 * What the project shows at its top: the objects at the top of its resources, the project and
	 * its preferences left out.
	 */
	public List<EObject> getChildren() {
		List<EObject> children = new ArrayList<>();
		for (Resource resource : getResources()) {
			for (EObject root : resource.getContents()) {
				if (root != this && !(root instanceof Preferences)) {
					children.add(root);
				}
			}
		}
		return children;
	}

	/**
	 * Loads the project's file with the options; a project in no file loads nothing.
	 */
	public void load(Map<?, ?> options) throws java.io.IOException {
		Resource resource = eResource();
		if (resource != null && !resource.isLoaded()) {
			resource.load(options);
		}
	}

	/**
	 * Saves the project's resources that may be changed, with the options.
	 */
	public void save(Map<?, ?> options) throws java.io.IOException {
		EditingDomain domain = getEditingDomain();
		for (Resource resource : getResources()) {
			if (domain == null || !domain.isReadOnly(resource)) {
				resource.save(options);
			}
		}
	}
}
