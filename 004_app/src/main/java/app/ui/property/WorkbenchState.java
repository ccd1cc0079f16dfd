package app.ui.property;

import net.dalvavo.jmodel.ProjectDocument;

/**
 * The state of the workbench as the views see it: the project that the active view shows.
 */
public final class WorkbenchState {

	public static final WorkbenchState current = new WorkbenchState();

	private WorkbenchState() {
	}

	/**
	 * The document of the project the active view shows, which is the open project; null while no
	 * project is open.
	 */
	public ProjectDocument getActiveView() {
		return AppRegistry.instance.getCurrentProject();
	}
}
