/*
 * Deletes the properties listed in the property view's selected PropertyListPane through a
 * CommandFactory delete command run in the project transaction. getSelectedProperties returns null
 * for any other component, and execute then returns before a transaction begins. Model errors are
 * reported and the transaction aborted; other exceptions abort and are rethrown to the outer
 * report.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.ProjectHolder;
import app.PropertyListPane;

import java.awt.Component;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Property;

public class DeletePropertyFromPropViewCommand extends AbstractCommand {
    @Override
    public void execute() {
        try {
            ModelTransaction transaction = 
                ProjectHolder.current.getProject().transaction;
            List<Property> props = getSelectedProperties();
            // Null means no PropertyListPane is selected. An empty list is not caught here and
            // still goes on to the delete.
            if (props == null) {
                return;
            }
            try {
                transaction.beginTransaction();
                EditingDomain domain = transaction.getDomain();
                CommandExecutor.execute(domain,
                        CommandFactory.createDeleteCommand(domain, props));  
                transaction.commit();
            } catch (ModelException modelException) {
                ErrorReporter.reportError(modelException);
                transaction.abortTransaction();
            } catch (Exception e) {
                transaction.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
    }

    /**
     * Overridable source of the properties; returning null makes execute skip the delete entirely.
     */
    protected List<Property> getSelectedProperties() {
        Component selectedComp = 
            AppContext.EDITING
            .getViewManager().getPropertyView().getSelectedComponent();
        if(selectedComp instanceof PropertyListPane) {
            PropertyListPane ipane = (PropertyListPane) selectedComp;
            return ipane.getProperties();
        }
        return null;
    }
}
