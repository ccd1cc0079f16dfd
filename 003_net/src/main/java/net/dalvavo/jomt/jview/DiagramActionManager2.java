/*
 * Loads the diagram popup actions from the diagram resource set, indexes them by their "Name"
 * value in the inherited action map, and sets their enabled flags for a diagram. The constructor
 * fills the map. updateActionStates sets Undo, Redo and paste from the project model first, then
 * applies the resource-listed initial statuses last.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.menu.handlers.Messages;

import java.util.HashMap;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.jmodel.ProjectModel;

public class DiagramActionManager2 extends ActionLoader {
	private final PopupMenuItem[] diagramActions;

	public DiagramActionManager2() {
		diagramActions = loadActions(Messages.getDiagramResources(), "diagram.actions");
		actionMap = new HashMap();
		for (int i = 0; i < diagramActions.length; i++) {
			PopupMenuItem item = diagramActions[i];
			// Keys come from each item's "Name" value. With a duplicate name, the map keeps only
			// the later item, while diagramActions still holds both.
			actionMap.put((String) item.getValue("Name"), item);
		}
	}

	public void updateActionStates(Diagram diagram) {
		ProjectModel model = AppContext.projectContainer.getModel();
		getAction("Undo").setEnabled(model.canUndo());
		getAction("Redo").setEnabled(model.canRedo());
		getAction(
				Messages.getBundle().getString(
						"managementview.menu.edit.paste.action"))
				.setEnabled(true);
		setInitialStatuses();
	}

	private void setInitialStatuses() {
		PopupMenuItem[] init_false = 
			loadActionArray(Messages.getDiagramResources(), "diagram.actions.initial_status_is_false");
		setActionsEnabled(init_false, false);

		PopupMenuItem[] init_true = 
			loadActionArray(Messages.getDiagramResources(), "diagram.actions.initial_status_is_true");
		setActionsEnabled(init_true, true);
	}

	public PopupMenuItem[] getDiagramActions() {
		return diagramActions;
	}
}
