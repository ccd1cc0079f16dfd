/*
 * Sets a state's behaviour feature, chosen by a subclass, to a new opaque behaviour with a
 * configurable name. When no state is set, execute falls back to the first selected model if it is
 * a state on a diagram. It then checks canExecute and applies an EMF SetCommand through the
 * project's transaction context, rolling back on failure when running transactionally.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import app.menu.handlers.ProjectHolder;
import common.UMLOperationException;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.State;

public abstract class AddActionToStateCommand extends AbstractCommand {
	/**
	 * Once resolved from the selection, the state stays in this field, so later executions of the
	 * same instance reuse it.
	 */
	protected State targetState;

	protected String name = "action";
	private boolean skipCondition = false;

	@Override
	public void execute() {
		try {
			TransactionContext context = ProjectHolder.current.getProject().transactionContext;
			try {
				// Any selection other than a first element on a diagram whose presentation is a
				// state ends the command silently.
				if (targetState == null) {
					// If no target state is set, use the first selected model.
					Object[] lastSelectedObjects = AppContext.instance.getEditor().getSelectedModels();
					if (lastSelectedObjects == null || lastSelectedObjects.length == 0) {
						return;
					}
					if (!(lastSelectedObjects[0] instanceof DiagramModelObject)) {
						return;
					}
					Presentation presentation = ((DiagramModelObject) lastSelectedObjects[0]).getPresentation();
					if (!(presentation instanceof StatePresentation)) {
						return;
					}
					targetState = (State)((StatePresentation) presentation).getModel();
				}
				// canExecute is always called, but its false result is ignored when skip-check is
				// set.
				if (!canExecute() && !skipCondition) {
					return;
				}

				try {
					if (transactional) {
						context.beginTransaction();
					}
					
					setFeatureValue(context.getDomain());
					
					if (transactional) {
						context.commitTransaction();
					}
				} catch (UMLOperationException e) {
					// UML operation and model errors are shown to the user and the transaction is
					// aborted; other exceptions are aborted, rethrown and reported by the outer
					// handler.
					ErrorReporter.showError("uml", e.getMessage());
					if (transactional) {
						context.abortTransaction();
					}
				} catch (ModelException e) {
					ErrorReporter.report(e);
					if (transactional) {
						context.abortTransaction();
					}
				} catch (Exception e) {
					if (transactional) {
						context.abortTransaction();
					}
					throw e;
				}
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Sets the feature from getFeature on targetState to a behavior named name, which defaults to
	 * "action".
	 */
	protected void setFeatureValue(EditingDomain domain) throws InterruptedException, RollbackException {
		org.eclipse.uml2.uml.OpaqueBehavior behavior = org.eclipse.uml2.uml.UMLFactory.eINSTANCE.createOpaqueBehavior();
		behavior.setName(name);
		// The set runs through the editing domain, so it happens inside the transaction opened
		// above when the command is transactional.
		CommandExecutor.execute(domain, SetCommand.create(domain, targetState, getFeature(), behavior));
	}

	protected abstract EStructuralFeature getFeature();

	protected abstract boolean canExecute();


	public void setState(State targetState) {
		this.targetState = targetState;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSkipCheck(boolean value) {
		skipCondition = value;
	}
}
