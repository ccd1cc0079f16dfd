package app.mindmap.ui;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.golf.model.ModelEditor;
import net.dalvavo.golf.model.TransactionManager;
import net.dalvavo.jmodel.ProjectHandle;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectResolver;

/**
 * The project open in the views, as the mind map commands work on it: its transactions, its
 * editing session and its editor. The fields are one object under the names the commands use.
 */
public final class ProjectContext {

	public static final ProjectContext instance = new ProjectContext();

	public static final ProjectContext current = instance;

	public static final ProjectContext session = instance;

	public static final ProjectContext projectHolder = instance;

	public static final ProjectContext project = instance;

	/**
	 * The document of the project open when this context was made, through which its transactions
	 * run; null for the context of a resource set that is not that project's.
	 */
	public final ModelEvent transaction;

	/** The same document as transaction, as the filter of the elements that belong to the project. */
	public final ModelEvent elementFilter;

	/** The resource set of the project this context stands for; null for the open project. */
	private final ResourceSet resourceSet;

	private ProjectContext() {
		this((ResourceSet) null);
	}

	private ProjectContext(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
		ProjectModel current = ProjectModel.getInstance().getCurrentProject();
		ModelEvent document = (current != null ? current : ProjectModel.getInstance()).transactions;
		EditingDomain domain = document.getDomain();
		this.transaction = resourceSet == null || (domain != null && domain.getResourceSet() == resourceSet)
				? document : null;
		this.elementFilter = transaction;
	}

	private ProjectContext(ModelEvent document) {
		EditingDomain domain = document.getDomain();
		this.resourceSet = domain == null ? null : domain.getResourceSet();
		this.transaction = document;
		this.elementFilter = document;
	}

	/**
	 * The context of the project whose document is given, such as the document the registry holds
	 * for the open project.
	 */
	public static ProjectContext forDocument(ModelEvent document) {
		return new ProjectContext(document);
	}

	/**
	 * As getCurrentProject: the project open in the views, or null while none is.
	 */
	public OpenProject getCurrentView() {
		return getCurrentProject();
	}

	/**
	 * Refreshes the views of the project open at the moment; nothing while none is open.
	 */
	public void refresh() {
		ProjectModel model = ProjectModel.getInstance().getCurrentProject();
		if (model != null) {
			model.refresh();
		}
	}

	/**
	 * The context of the project whose model is in the resource set, such as a project read for a
	 * comparison.
	 */
	public static ProjectContext forResourceSet(ResourceSet resourceSet) {
		return new ProjectContext(resourceSet);
	}

	/**
	 * The context of the project the notifier (a resource set, a resource or a model object)
	 * belongs to; that of the open project for a notifier outside any resource set.
	 */
	public static ProjectContext forNotifier(Notifier notifier) {
		ResourceSet set = null;
		if (notifier instanceof ResourceSet) {
			set = (ResourceSet) notifier;
		} else if (notifier instanceof Resource) {
			set = ((Resource) notifier).getResourceSet();
		} else if (notifier instanceof EObject && ((EObject) notifier).eResource() != null) {
			set = ((EObject) notifier).eResource().getResourceSet();
		}
		return set == null ? instance : new ProjectContext(set);
	}

	/**
	 * The facets (such as UML or mind map) of the project; empty when there is no project.
	 */
	public List<Facet> getFacets() {
		Project project = getProject();
		return project == null ? Collections.<Facet>emptyList() : project.getFacets();
	}

	/**
	 * The project open at the moment, or null while none is.
	 */
	public OpenProject getCurrentProject() {
		ProjectModel model = ProjectModel.getInstance().getCurrentProject();
		return model == null ? null : new OpenProject(model);
	}

	/**
	 * A handle on the project open at the moment (the session its model is edited in), or null
	 * while none is.
	 */
	public ProjectHandle getCurrent() {
		ProjectModel model = ProjectModel.getInstance().getCurrentProject();
		return model == null ? null : new ProjectHandle(model.editingSession);
	}

	/**
	 * The model of the project open at the moment, or null while none is.
	 */
	public ProjectModel currentProject() {
		return ProjectModel.getInstance().getCurrentProject();
	}

	/**
	 * As getCurrentProject.
	 */
	public OpenProject getSession() {
		return getCurrentProject();
	}

	/**
	 * As getCurrentProject.
	 */
	public OpenProject getHolder() {
		return getCurrentProject();
	}

	/**
	 * The project element of the project open at the moment, or null while none is open.
	 */
	public Project getProject() {
		if (resourceSet != null) {
			return ProjectResolver.getProject(resourceSet);
		}
		OpenProject open = getCurrentProject();
		EditingDomain domain = open == null ? null : open.transactionManager.getDomain();
		return domain == null ? null : ProjectResolver.getProject(domain.getResourceSet());
	}

	/**
	 * One open project.
	 */
	public static final class OpenProject {

		/** The project. */
		public final ProjectModel model;

		/** Transactions on the project's model run through this. */
		public final TransactionManager transactionManager;

		/** The session the commands edit the project's model in. */
		public final EditingSession session;

		/** The project's document as the session it is edited in (the same object as session). */
		public final ModelEvent editingSession;

		/** The editor attached to the project's resource set, or null when it has none. */
		public final ModelEditor editor;

		/** The same as editor. */
		public final ModelEditor modelEditor;

		OpenProject(ProjectModel model) {
			this.model = model;
			this.transactionManager = model.session;
			this.session = model.editingSession;
			this.editingSession = model.editingSession;
			this.editor = findEditor(model.session.getDomain());
			this.modelEditor = editor;
		}

		private static ModelEditor findEditor(EditingDomain domain) {
			if (domain == null || domain.getResourceSet() == null) {
				return null;
			}
			for (Adapter adapter : domain.getResourceSet().eAdapters()) {
				if (adapter instanceof ModelEditor) {
					return (ModelEditor) adapter;
				}
			}
			return null;
		}
	}
}
