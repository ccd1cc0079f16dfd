/*
 * Deletes the model shown in the current editor tab by running a DeleteFromModelCommand
 * sub-command. Errors are passed to ErrorReporter.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import java.util.HashSet;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.UseCase;

public class DeleteDiagramFromEditorTabCommand extends AbstractCommand {

	public DeleteDiagramFromEditorTabCommand() {
		super();
	}

	@Override
	public void execute() {
		try {
			Object diagram = AppContext.EDITING.getCurrentEditorTab().getModel();
			Object detail = null;
			// Use case models are rejected with an UnsupportedOperationException. The catch below
			// reports it, so nothing is deleted.
			if (diagram instanceof UseCase) {
				throw new UnsupportedOperationException("ユースケース記述の削除は未実装です");
			}

			Set<Object> models = new HashSet<Object>();
			models.add(diagram);

			// The sub-command gets a one-element set holding the tab's model.
			DeleteFromModelCommand command = new DeleteFromModelCommand();
			command.setElements(models);
			runSubCommand(command);

		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

}
