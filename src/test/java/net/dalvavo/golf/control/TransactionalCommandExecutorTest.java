package net.dalvavo.golf.control;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.UmlModel;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;

/** Commands run on a project's transactional domain, as the initializer's executor factory runs them. */
class TransactionalCommandExecutorTest {

	static class AddClassCommand extends AbstractCommand {
		private final Model model;

		AddClassCommand(Model model, boolean undoable) {
			this.model = model;
			setUndoable(undoable);
		}

		@Override
		public void execute() {
			model.createOwnedClass("Order", false);
		}
	}

	@Test
	void undoableCommandIsRecordedOnTheProjectsCommandStack() {
		ProjectModel project = new ProjectModel(new UmlModel());
		project.modelEvent.createNewModel();
		Model model = (Model) project.modelEvent.getRootElement();
		TransactionalEditingDomain domain = (TransactionalEditingDomain) project.getRoot().domainProvider.getDomain();
		CommandStack stack = domain.getCommandStack();

		AddClassCommand command = new AddClassCommand(model, true);
		new TransactionalCommandExecutor(domain, command).execute(command);
		assertNotNull(model.getOwnedType("Order"));
		assertTrue(stack.canUndo());

		stack.undo();
		assertNull(model.getOwnedType("Order"));
		assertTrue(project.canRedo());
	}

	@Test
	void commandThatIsNotUndoableCannotBeUndone() {
		ProjectModel project = new ProjectModel(new UmlModel());
		project.modelEvent.createNewModel();
		Model model = (Model) project.modelEvent.getRootElement();
		TransactionalEditingDomain domain = (TransactionalEditingDomain) project.modelEvent.getDomain();

		AddClassCommand command = new AddClassCommand(model, false);
		new TransactionalCommandExecutor(domain, command).execute(command);
		assertNotNull(model.getOwnedType("Order"));
		assertFalse(domain.getCommandStack().canUndo());
	}
}
