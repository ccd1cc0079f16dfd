/*
 * Adds a shape to a diagram model in one of two ways. A LinePresentation goes through the
 * session's model transaction and the diagram element adder. Any other shape is inserted at index
 * 0 of the diagram's shapes by an EMF AddCommand run as a scheduled CommandJob, and the view
 * selects it once the job finishes. isTransactionFailed and isException let callers tell a model
 * error apart from an uncaught exception.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.DiagramChecks;
import app.ModelRuleException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.LinePresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class CreateLineCommand extends AbstractCommand {

	private Shape shape;
	private Diagram diagramModel;
	private boolean updateView = false;
	/**
	 * Set only by a ModelException in the line path, so callers can single out that case.
	 */
	private boolean transactionFailed = false;

	private boolean exception = false;


	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public void setDiagramModel(Diagram diagramModel) {
		this.diagramModel = diagramModel;
	}

	public void setUpdateView(boolean updateView) {
		this.updateView = updateView;
	}

	@Override
	public void execute() {
		try {
			ModelTransaction transaction = ProjectHolder.instance.getSession().transaction;

			if (shape == null ||
					transaction == null ||
					diagramModel == null) {
				return;
			}

			if (shape instanceof LinePresentation) {
				try {
					if (ownTransaction) {
						transaction.beginTransaction();
					}
					LinePresentation linePresentation = (LinePresentation)shape;
					// The line is added to the transaction before it is bound to the diagram, with
					// no model element (null).
					transaction.add(linePresentation);			
					app.menu.handlers.DiagramElementAdder.add(null, linePresentation, diagramModel);
					if (ownTransaction) {
						transaction.commit();
					}
				} catch (ModelRuleException e) {
					ErrorReporter.showMessage("uml", e.getMessage());
					if (ownTransaction) {
						transaction.abortTransaction();
					}
				} catch (ModelException e) {
					ErrorReporter.report(e);
					if (ownTransaction) {
						transaction.abortTransaction();
					}
					transactionFailed = true;
				} catch (CommandException exception) {
					ErrorReporter.report(exception);
					if (ownTransaction) {
						transaction.abortTransaction();
					}
				} catch (Exception e) {
					if (ownTransaction) {
						transaction.abortTransaction();
					}
					throw e;
				}
			} else {
				// Captured before scheduling, so the completion handler selects the shape in the
				// view that is active now, even if another view becomes active meanwhile.
				DiagramView activeView = AppContext.EDITING.getActiveView();
				TransactionalEditingDomain domain = 
						TransactionUtil.getEditingDomain(diagramModel);
				Command command = AddCommand.create(
						domain, 
						diagramModel, 
						DIPackage.Literals.DIAGRAM__SHAPES, 
						shape, 
						0);
				CommandJob job = new CommandJob(domain, command);
				// Selection is chained to job completion because the shape is not in the diagram
				// until the command has run.
				CommandRunner2.whenDone(job, true)
				.thenRun(() -> {
					activeView.selectElement(activeView.getElementFor(shape));					
				});
				job.schedule();
			}
			// Refresh runs right after scheduling, so in the non-line path it may run before the
			// job has added the shape.
			AppContext.viewRefresher.refresh(updateView);
		} catch (Exception e) {
			ErrorReporter.report(e);
			exception = true;
		}
	}

	public boolean isTransactionFailed() {
		return transactionFailed;
	}

	public boolean isException() {
		return exception;
	}
}
