/*
 * Base for commands that remove one behavior from a UML State. The state comes from setState or,
 * when that is unset, from the presentation of the first selected model in the current diagram
 * view. Subclasses say whether the behavior exists and how to clear it. Clearing runs in one model
 * transaction, which is opened only when hasAction returns true.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.InvalidModelException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.State;

public abstract class RemoveActionFromStateCommand extends AbstractCommand {

    /**
     * Once resolved, the state stays set, so a later execute on the same instance reuses it
     * instead of reading the selection again.
     */
    protected State state;

    @Override
    public void execute() {
        ProjectAccessor model = ProjectHolder.INSTANCE.getCurrentProject();
        ModelTransaction t = model.modelTransaction;

        try {
            if (state == null) {
                Object[] selectedModels = AppContext.EDITING.getCurrentDiagramView().getSelectedModels();
                if (selectedModels == null || selectedModels.length == 0) {
                    return;
                }
                // Only the first selected model is considered.
                if (!(selectedModels[0] instanceof DiagramModelObject)) {
                    return;
                }
                Presentation p = ((DiagramModelObject) selectedModels[0]).getPresentation();
                if (!(p instanceof StatePresentation)) {
                    return;
                }
                // A model that is not a State throws ClassCastException here, which the outer
                // catch reports.
                state = (State) ((StatePresentation) p).getModel();
            }

            if (hasAction()) {
                try {
                    t.beginTransaction();
                    clearAction();
                    t.endTransaction();
                }
                catch (InvalidModelException e1) {
                    ErrorReporter.showError("uml", e1.getMessage());
                    t.abortTransaction();
                }
                catch (ModelException e2) {
                    ErrorReporter.report(e2);
                    t.abortTransaction();
                }
                catch (Exception e3) {
                    // Unexpected exceptions abort the transaction and are then rethrown to the
                    // outer catch, which reports them.
                    t.abortTransaction();
                    throw e3;
                }
            }
        }
        catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * clearAction is called only after hasAction has returned true, and only inside an open
     * transaction.
     */
    protected abstract boolean hasAction();
    protected abstract void clearAction();
}
