/*
 * Toggles the project view panel beside the diagram, or switches which of its views is on top,
 * according to a view name given as the command parameter. execute first checks whether the
 * project view split is collapsed: if it is, the named view is selected and the divider saved at
 * the last hide is restored. Otherwise toggleView either hides the panel or switches to the named
 * view. Hiding stores the divider location under a message key before moving the divider to 0, and
 * showing from collapsed reads the same key, so the two keys must stay identical.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.DockableView;
import app.menu.handlers.Messages;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jomt.jview.DiagramListView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.MainView;
import net.dalvavo.jomt.jview.MapView;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.SearchView;
import net.dalvavo.jomt.jview.StructureTreeView;

public class ShowHideProjectViewCommand extends AbstractCommand {

	public static final String STRUCT_VIEW_NAME = "structView";
	public static final String DIAG_VIEW_NAME = "diagView";
	public static final String SEARCH_VIEW_NAME = "searchView";
	public static final String MAP_VIEW_NAME = "mapView";
	public static final String PROJECT_VIEW_NAME = "projectView";

	/**
	 * Null means the whole project view; execute writes that default back into this field, so it
	 * stays for later runs unless setParameter changes it.
	 */
	private String viewName = null;
	private ProjectView projectModel = null;

	@Override
	public void setParameter(String viewName) {
		this.viewName = viewName;
	}

	@Override
	public void execute() {
		projectModel = AppContext.EDITING.getProjectView();
		if (projectModel == null) {
			return;
		}

		if (viewName == null) {
			viewName = PROJECT_VIEW_NAME;
		}

		try {
			if (isDividerCollapsed()) {
				showSelectedView(true);
			} else {
				toggleView();
			}
		} catch (ModelException e) {
			ErrorReporter.report(e);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/*
	 * If divider location is < 10 means the divider is collapsed. This
	 * is used to determine which view to show up.
	 */
	private boolean isDividerCollapsed() {
		MainView diagramView = AppContext.EDITING.getMainView();
		return diagramView.getProjectViewSplit().getDividerLocation() < 10;
	}

	private void showSelectedView(boolean restoreDivider) {
		DockableView target = getViewPresentation();
		// viewName may not name a known view
		if (target == null) {
			return;
		}

		projectModel.selectView(target);
		projectModel.showView(target);

		if (restoreDivider) {
			MainView diagramView = AppContext.EDITING.getMainView();
			int dividerLocationBeforeHide;
			// Reads the location that hideProjectView saved under the same key.
			dividerLocationBeforeHide = Messages.INSTANCE.getStoredInt("jude.projectView.jSplitPane.dividerLocation.projectViewHideShow");
			diagramView.getProjectViewSplit().setDividerLocation(dividerLocationBeforeHide);
		}
	}

	/**
	 * The project view name yields whichever view is selected now, and an unknown name yields
	 * null, so nothing is shown.
	 */
	private DockableView getViewPresentation() {
		if (viewName.equals(STRUCT_VIEW_NAME)) {
			return projectModel.getStructureTreeView();
		}
		if (viewName.equals(MAP_VIEW_NAME)) {
			return projectModel.getMapView();
		}
		if (viewName.equals(DIAG_VIEW_NAME)) {
			return projectModel.getDiagramListView();
		}
		if (viewName.equals(SEARCH_VIEW_NAME)) {
			return projectModel.getSearchView();
		}
		if (viewName.equals(PROJECT_VIEW_NAME)) {
			return projectModel.getSelectedView();
		}
		return null;
	}

	private void toggleView() {
		// The project view name always hides the panel when it is open.
		if (viewName.equals(PROJECT_VIEW_NAME)) {
			hideProjectView();
			return;
		}

		// Naming the view already on top hides the panel; naming another view switches to it and
		// leaves the divider where it is.
		if (isTargetViewActive()) {
			hideProjectView();
		} else {
			showSelectedView(false);
		}
	}

	/**
	 * Saves the divider location before collapsing it to 0, so that the next show from the
	 * collapsed state can put it back.
	 */
	private void hideProjectView() {
		MainView diagramView = AppContext.EDITING.getMainView();
		int dividerLocationBeforeHide = diagramView.getProjectViewSplit().getDividerLocation();
		Messages.INSTANCE.setInt("jude.projectView.jSplitPane.dividerLocation.projectViewHideShow", dividerLocationBeforeHide);
		diagramView.getProjectViewSplit().setDividerLocation(0);
	}

	/**
	 * Return true if viewName matches the view that is active
	 */
	private boolean isTargetViewActive() {
		DockableView target = projectModel.getSelectedView();

		// Structure Tree or Tree Map
		if ((Object) target instanceof StructureTreeView) {
			return viewName.equals(STRUCT_VIEW_NAME);
		} else if (target instanceof MapView) {
			return viewName.equals(MAP_VIEW_NAME);
		} else if (target instanceof DiagramListView) {
			return viewName.equals(DIAG_VIEW_NAME);
		} else if (target instanceof SearchView) {
			return viewName.equals(SEARCH_VIEW_NAME);
		}

		return false;
	}
}
