/*
 * Deletes the objects selected in diagrams by handing them to a DeleteFromModelCommand, with the
 * project control's legacy flag set during the run. The flag is cleared in finally, even when the
 * run fails. The delegate is reset on construction and after every execute, so one run's elements
 * never carry over.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.Set;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jview.ErrorLogger;

/** @sysdoc Delete a model from a project.
 */
public class DeleteModelFromPrjCommand extends Command2 {
	/**
	 * Built through createDeleteCommand, so a subclass can supply its own delete command.
	 */
	protected DeleteFromModelCommand deleteCommand = createDeleteCommand();
	
	public DeleteModelFromPrjCommand()
	{
		deleteCommand.reset();
	}
	
	public void execute() {
		try {
			Set selelementsh = SelectionController.getInstance().getSelectedDiagramObjects();
			if (selelementsh == null || selelementsh.size() == 0) {
				return; 
			}
            AppContext.projectControl.setLegacyFlag(true);
			try {
				deleteCommand.setElements(selelementsh);
				runCommand(deleteCommand);		
			} finally {
				AppContext.projectControl.setLegacyFlag(false);
			}
		} catch (Exception e) {
			ErrorLogger.reportError(e);
		}
		// Runs even after a failure, because the catch above does not rethrow.
		deleteCommand.reset();
	}

	protected DeleteFromModelCommand createDeleteCommand() {
		return new DeleteFromModelCommand();
	}

}
