/*
 * Deletes the generalizations listed in the property view's selected generalizations pane as one
 * model transaction. execute gathers the list from the selected component. deleteGeneralizations
 * then wraps a delete command built by CommandFactory in begin, execute and commit on the current
 * project's transaction. On failure it logs, reports and aborts.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.GeneralizationsPane;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Generalization;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteGeneralizationFromPropViewCommand extends AbstractCommand {
    private static final Logger logger = 
        LoggerFactory.getLogger(DeleteGeneralizationFromPropViewCommand.class);
    @Override
    public void execute() {
        // Empty when the selected component is not a GeneralizationsPane; the empty list is still
        // passed on, and a delete command is built and run for it.
        List<Generalization> generalizationList = getSelectedGeneralizations();
        try {
            deleteGeneralizations(generalizationList);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }

    /**
     * Opens, commits or aborts the project transaction itself, so a caller, including a subclass,
     * passes only the elements to delete.
     */
    protected void deleteGeneralizations(List<Generalization> generalizationList) {
        ModelTransaction transaction = 
            ProjectHolder.current.getProject().transaction;
        try {
            transaction.beginTransaction();
            // The editing domain is taken from the transaction after it begins, and the delete
            // command is created and executed on that domain before the commit.
            EditingDomain domain = transaction.getDomain();
            CommandExecutor.execute(domain, 
                    CommandFactory.createDeleteCommand(domain, generalizationList));
            transaction.commit();
        } catch (ModelException | RollbackException e) {
            logger.error("error has occurred.", e);
            ErrorReporter.reportError(e);
            // Both catch branches log, report and abort in the same way, so the transaction is
            // ended without a commit whatever the failure type.
            transaction.abortTransaction();
        } catch (Exception e2) {
            logger.error("error has occurred.", e2);
            ErrorReporter.reportError(e2);
            transaction.abortTransaction();
        }
    }

    private List<Generalization> getSelectedGeneralizations() {
          // The property view's currently selected component decides which list is deleted.
          Component selectedComp = AppContext.EDITING.getViewManager()
                .getPropertyView().getSelectedComponent();
        List<Generalization> generalizationList = new ArrayList<Generalization>();
        // Any other component yields an empty list rather than null, so execute needs no null
        // check before deleting.
        if (!(selectedComp instanceof GeneralizationsPane)) {
            return generalizationList;
        }
        if (selectedComp instanceof GeneralizationsPane) {
            GeneralizationsPane gpane = (GeneralizationsPane) selectedComp;
            return gpane.getGeneralizations();
        }
        return generalizationList;
    }

}
