/*
 * Adds a shape to a diagram by one of two paths. A shape that is also a Presentation is enlisted
 * and added through DiagramElementAdder inside the project's ModelTransaction; any other shape is
 * inserted first in the diagram's shapes by an EMF AddCommand run as a scheduled CommandJob, whose
 * completion selects the shape's presentation in the current diagram view. Errors are reported,
 * and two flags record a ModelException or an unexpected exception for callers to query
 * afterwards.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.DiagramChecks;
import app.menu.handlers.OperationException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class CreateRectCommand extends AbstractCommand {

    private Shape shape;

    private Diagram diagram;

    private boolean refreshOnDone = false;

    /**
     * Set only when a ModelException is caught; an OperationException or CommandException leaves
     * it false.
     */
    private boolean commandFailed = false;
    /**
     * Set only by the outer catch, which also receives exceptions rethrown from the presentation
     * path.
     */
    private boolean unexpectedFailure = false;

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    public void setRefreshOnDone(boolean refreshOnDone) {
        this.refreshOnDone = refreshOnDone;
    }

    @Override
    public void execute() {
        try {
            ModelTransaction tx = ProjectHolder.instance.getProject().transaction;
            if ((shape == null) || (tx == null) || (diagram == null)) {
                return;
            }
            if (this.shape instanceof Presentation) {
                try {
                    if (useTransaction) {
                        tx.beginTransaction();
                    }
                    tx.enlist(shape);
                    // No model element is passed, and the shape is cast to RectPresentation, so
                    // any other Presentation fails and ends in the outer catch.
                    app.menu.handlers.DiagramElementAdder.add(null, (RectPresentation) shape, diagram);
                    if (useTransaction) {
                        tx.endTransaction();
                    }
                } catch (OperationException ex) {
                    // Shown as a message rather than reported as an error, and neither flag is
                    // set.
                    ErrorReporter.showMessage("uml", ex.getMessage());
                    if (useTransaction) {
                        tx.abortTransaction();
                    }
                } catch (ModelException e) {
                    ErrorReporter.report(e);
                    if (useTransaction) {
                        tx.abortTransaction();
                    }
                    commandFailed = true;
                } catch (CommandException ex) {
                    ErrorReporter.report(ex);
                    if (useTransaction) {
                        tx.abortTransaction();
                    }
                } catch (Exception e) {
                    if (useTransaction) {
                        tx.abortTransaction();
                    }
                    // Rethrown after the abort so the outer catch reports it and sets
                    // unexpectedFailure.
                    throw e;
                }
            } else {
                DiagramView view = AppContext.EDITING.getDiagramView();
                TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
                CommandJob job = new CommandJob(domain,
                        AddCommand.create(domain, diagram, DIPackage.Literals.DIAGRAM__SHAPES, shape, 0));
                // Selection is chained to the run's completion before the job is scheduled, so it
                // happens only after the shape has been added.
                CommandRunner2.run(job, true).thenRun(() -> view.select(view.findPresentation(shape)));
                job.schedule();
            }
            // Runs right after scheduling, without waiting for the job, and also after handled
            // errors in the presentation path; a rethrown exception skips it.
            if (AppContext.refresher != null) {
                AppContext.refresher.refresh(refreshOnDone);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            unexpectedFailure = true;
        }
    }

    // Whether the command failed with a ModelException.
    public boolean isCommandFailed() {
        return this.commandFailed;
    }

    // Whether an unexpected exception occurred during execution.
    public boolean isException() {
        return this.unexpectedFailure;
    }
}
