package app.mindmap.ui;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.golf.model.EditingSession;
import net.dalvavo.golf.model.ModelEditor;
import net.dalvavo.golf.model.TransactionManager;
import net.dalvavo.jmodel.ProjectModel;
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

	private ProjectContext() {
	}

	/**
	 * The project open at the moment, or null while none is.
	 */
	public OpenProject getCurrentProject() {
		ProjectModel model = ProjectModel.getInstance().getCurrentProject();
		return model == null ? null : new OpenProject(model);
	}

	/**
	 * As getCurrentProject.
	 */
	public OpenProject currentProject() {
		return getCurrentProject();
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

		/** The editor attached to the project's resource set, or null when it has none. */
		public final ModelEditor editor;

		OpenProject(ProjectModel model) {
			this.model = model;
			this.transactionManager = model.session;
			this.session = model.editingSession;
			this.editor = findEditor(model.session.getDomain());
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
