/*
 * Finds the call behavior action that a new activity diagram is made for. It scans the active
 * view's selected models and returns the first DiagramModelObject whose model is a
 * CallBehaviorAction, or null when there is none.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.jmodel.DiagramModelObject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.CallBehaviorAction;

public class OpenNewActivityDiagramContextMenuCommand extends OpenNewActivityDgmPropertyViewCommand {

	protected CallBehaviorAction getSelectedCallBehaviorAction() {
		for (Object item : AppContext.EDITING.getActiveView().getSelectionHandler().getSelectedModels()) {
			if (item instanceof DiagramModelObject) {
				EObject model = ((DiagramModelObject)item).getModel();
				if (model instanceof CallBehaviorAction) {
					return (CallBehaviorAction) model;
				}
			}
		}
		return null;
	}

}
