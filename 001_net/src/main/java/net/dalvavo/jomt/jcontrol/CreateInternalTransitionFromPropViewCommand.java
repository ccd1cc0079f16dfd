/*
 * Adds an internal transition to the state first selected in the property view, using the trigger,
 * guard and action labels held in fields. The transaction is begun unconditionally, since this
 * command has no shared-transaction option. A selection that is not a State returns before any
 * transaction starts. Rule violations show their message, model errors are reported, and other
 * exceptions abort and are reported by the outer catch.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.InternalTransitionCreator;
import app.ModelRuleException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;

public class CreateInternalTransitionFromPropViewCommand extends AbstractCommand {
    private Transition internalTransition;
    /**
     * Default texts passed to InternalTransitionCreator for the new transition's trigger, guard
     * and action.
     */
    private String triggerLabel = "trigger";
    private String guardLabel = "guard";
    private String actionLabel = "action";

    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.instance.getSession().transaction;
        try {
            EObject first = java.util.Arrays.stream(AppContext.EDITING.getViewManager().getPropertyView().getSelectedModels()).filter(EObject.class::isInstance).map(EObject.class::cast).findFirst().orElse(null);
            if (!(first instanceof State)) {
                return;
            }
            // The canvas repaint happens before the transaction, so it runs even when creation
            // later fails.
            AppContext.EDITING.getActiveView().getCanvas().repaint();
            try {
                transaction.beginTransaction();
                InternalTransitionCreator.createInternalTransition((State)first, triggerLabel, guardLabel, actionLabel);
                transaction.commit();
            } catch (ModelRuleException e) {
                ErrorReporter.showMessage("uml", e.getMessage());
                transaction.abortTransaction();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                transaction.abortTransaction();
            } catch (Exception e) {
                transaction.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void setTransition(Transition transition) {
        this.internalTransition = transition;
    }
}
