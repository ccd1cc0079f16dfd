/*
 * Deletes the transitions selected in the property view's InternalTransitionView inside a single
 * project transaction. The selected transitions are gathered into a set and handed to a
 * DeleteFromModelCommand. That command runs as a sub-command with its own transaction handling
 * switched off, so this command's begin and commit bracket the whole delete.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.InternalTransitionView;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Transition;

public class DeleteInternalTransitionFromPropViewCommand extends AbstractCommand {
    @Override
    public void execute() {
        try {
            ModelTransaction transaction = ProjectHolder.current.getProject().transaction;
            Component selectedComponent = AppContext.EDITING.getViewManager()
                    .getPropertyView().getSelectedComponent();
            if(selectedComponent instanceof InternalTransitionView) {
                InternalTransitionView view = (InternalTransitionView) selectedComponent;
                Iterator itr = view.getSelectedTransitions();
                try {
                    transaction.beginTransaction();
                    // The set drops duplicates. Each item is cast to Transition, so a
                    // non-transition in the iterator throws, aborts the transaction and is
                    // reported.
                    Set<EObject> deleteTransitionSet = new HashSet<EObject>();
                    while(itr.hasNext()) {
                        deleteTransitionSet.add((Transition) itr.next());
                    }
                    // With nothing selected the transaction is still begun and committed, but no
                    // delete runs.
                    if(!deleteTransitionSet.isEmpty()) {
                        DeleteFromModelCommand di = new DeleteFromModelCommand();
                        // The sub-command runs inside the transaction opened above instead of
                        // opening its own.
                        di.setTransactional(false);
                        di.setElements(deleteTransitionSet);
                        runSubCommand(di);
                    }
                    transaction.commit();
                } catch (ModelException e) {
                    ErrorReporter.reportError(e);
                    transaction.abortTransaction();
                } catch (Exception e) {
                    transaction.abortTransaction();
                    // Rethrown after aborting, then reported by the outer catch.
                    throw e;
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }
}
