/*
 * Deletes the model target of the current diagram-tab selection by running a
 * DeleteFromModelCommand sub-command, then clears that selection.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.HashSet;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.DiagramSelection;
import net.dalvavo.jomt.jview.ErrorReporter;

public class DeleteDiagramFromDgmCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			DiagramSelection diagramSelection = AppContext.EDITING.getDiagramTabs().getSelection();
			
			// With no target, nothing is deleted and the selection is left as it is.
			if (diagramSelection.getTarget() != null) {
				Set<Object> models = new HashSet<>();
				models.add(diagramSelection.getTarget());
				
				DeleteFromModelCommand command = createDeleteCommand();
				command.setElements(models);
				runSubCommand(command);
				
				// The selection is cleared only after the sub-command has run.
				diagramSelection.clear();
			}
			
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Subclasses can override this to supply a different delete command.
	 */
	protected DeleteFromModelCommand createDeleteCommand() {
		return new DeleteFromModelCommand();
	}
}
