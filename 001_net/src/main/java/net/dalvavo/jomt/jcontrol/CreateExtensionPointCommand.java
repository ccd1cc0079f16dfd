/*
 * Adds a new extension point to the use case that is the first item of the current diagram
 * selection, inside a model transaction. An empty selection, a non-diagram first item or a
 * non-use-case presentation makes the command return without changes. InvalidOperationException
 * and ModelException abort the transaction and are shown to the user. Any other exception is
 * aborted, rethrown and then reported by the outer catch, so execute does not let any exception
 * escape.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ElementAdder;
import common.InvalidOperationException;
import app.menu.handlers.ProjectHolder;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.UseCase;

public class CreateExtensionPointCommand  extends AbstractCommand {

    @Override
    public void execute() {
        // The transaction is read before the try block, so it is available to every abort path
        // below.
        ModelTransaction transaction = ProjectHolder.current.getModelContext().transaction;
        try {
            Object[] namedElements = AppContext.EDITING.getCurrentDiagramView().getSelectedModels();
            if (namedElements == null || namedElements.length == 0) {
                return;
            }
            if (!(namedElements[0] instanceof DiagramModelObject)) {
                return;
            }
            Presentation p =
                ((DiagramModelObject)namedElements[0]).getPresentation();
            if (p instanceof UseCasePresentation) {
                UseCase useCase =
                    (UseCase)((UseCasePresentation)p).getModelElement();
                try {
                    transaction.beginTransaction();
                    // The extension point is created with a null name and then registered through
                    // ElementAdder before the commit.
                    ElementAdder.add(useCase.createExtensionPoint(null));
                    transaction.commitTransaction();
                } catch (InvalidOperationException e) {
                    ErrorReporter.showMessage("uml", e.getMessage());
                    transaction.abortTransaction();
                } catch (net.dalvavo.golf.model.ModelException e) {
                    ErrorReporter.report(e);
                    transaction.abortTransaction();
                } catch (Exception e) {
                    transaction.abortTransaction();
                    throw e;
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }    
}
