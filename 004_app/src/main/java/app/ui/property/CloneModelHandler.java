/*
 * Clones exactly one selected model object using a command built during evaluation and run later
 * as a background job. canClone rebuilds the shared command each time the selection is evaluated.
 * cloneModel takes that command and resets the field, so it must follow a fresh evaluation. While
 * the job runs, an execution-state context sits in the job's properties. When a diagram is
 * selected, the first diagram among the command's results opens in an editor after the job
 * completes.
 */
package app.ui.property;

import jakarta.inject.Inject;

import app.menu.handlers.CommandJob;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.widget.SelectionResult;
import app.DiagramContext;
import net.dalvavo.jomt.jcontrol.OpenDiagramEditorCommand;
import net.dalvavo.jomt.jcontrol.OpenTableEditorCommand;
import net.dalvavo.notation.TableView;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

@Handler(targets = EObject.class)
@MenuCommand(id = "common.Clone", category = "model.tools")
@MenuItem(label = "%uml_popupMenu_CloneModel_label")
public class CloneModelHandler {
	@Inject
	protected TransactionalEditingDomain editingDomain;
	protected Command command = UnexecutableCommand.INSTANCE;

	@Evaluate
	public boolean canClone(SelectionResult selection) {
		List<EObject> modelToClone = SelectionQuery.find(selection, 1, 1, FilterFactory.ofType(EObject.class));
		// With no matching object the current command is left in place and the handler reports
		// that it cannot run.
		if (modelToClone.isEmpty()) {
			return false;
		}
		command.dispose();
		command = CloneCommands.create(editingDomain, modelToClone);
		return command.canExecute();
	}

	@Execute
	public void cloneModel(SelectionResult selection) {
		final Command executed = command;
		// Resetting the field makes each built command single-use, so a repeat call runs the
		// unexecutable command unless canClone rebuilds it first.
		command = UnexecutableCommand.INSTANCE;

		CommandJob job = new CommandJob(editingDomain, executed) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				ExecutionState.Context state = new ExecutionState.Context();
				// The state is published under EXECUTION_STATE only around super.run and is
				// removed afterwards, so it is present only while the command executes.
				getProperties().put(ContextKeys.EXECUTION_STATE, state);

				IStatus status = super.run(monitor);

				getProperties().remove(ContextKeys.EXECUTION_STATE);

				return status;
			}
		};

		List<Diagram> diagrams = SelectionQuery.find(selection, 1, 1, FilterFactory.ofType(Diagram.class));
		// The open-editor callback is registered only when the selection is itself a diagram;
		// otherwise the clone runs with no follow-up.
		if (!diagrams.isEmpty()) {
			JobRunner.onCompletion(job, true).thenRun(() -> {
				// Only the first Diagram among the results is opened, and any other results are
				// ignored.
				for (Object result : job.getCommand().getResult()) {
					if (result instanceof Diagram) {
						openDiagram((Diagram) result);
						break;
					}
				}
			});
		}
		job.schedule();
	}

	private void openDiagram(Diagram diagram) {
		// TableView diagrams open in the table editor; every other diagram opens in the diagram
		// editor with default view options.
		if (diagram instanceof TableView) {
			OpenTableEditorCommand command = new OpenTableEditorCommand();
			command.setModel(diagram);
			CommandController.getInstance().execute(command);
		} else {
			OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
			command.setDiagramContext(new DiagramContext(diagram, new DefaultViewOptions()));
			CommandController.getInstance().execute(command);
		}
	}
}
