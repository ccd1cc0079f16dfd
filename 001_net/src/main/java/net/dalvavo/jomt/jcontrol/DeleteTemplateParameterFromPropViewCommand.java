/*
 * Deletes the template parameters selected in the property view's TemplateParameterPane with one
 * CommandFactory delete command inside the project transaction. getSelectedTemplateParameters
 * collects them into a set, which is empty for any other component. An empty set ends execute
 * before the transaction begins. Model and rollback errors are logged, reported and aborted;
 * runtime errors abort and are rethrown to the outer catch, which logs and reports them.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.TemplateParameterPane;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteTemplateParameterFromPropViewCommand extends AbstractCommand {
    
    private static final Logger logger = 
        LoggerFactory.getLogger(DeleteTemplateParameterFromPropViewCommand.class);

    @Override
    public void execute() {
        try {            
            Set<EObject> selectedTemplateParams = getSelectedTemplateParameters();
            // No transaction is started for an empty selection.
            if( selectedTemplateParams.isEmpty() ){
                return;
            }                    
            ModelTransaction transaction = ProjectHolder.current.getProject().transaction;
            try {
                transaction.beginTransaction();
                EditingDomain domain = transaction.getDomain();
                CommandExecutor.execute(domain, 
                        CommandFactory.createDeleteCommand(domain, selectedTemplateParams));  
                transaction.commit();
            } catch (ModelException |RollbackException e) {
                logger.error("error has occurred.", e);
                ErrorReporter.reportError(e);
                transaction.abortTransaction();
            } catch (RuntimeException e) {
                transaction.abortTransaction();
                throw e;
            } 
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            ErrorReporter.reportError(e);
        }
    }

    /**
     * Never returns null. Collecting into a set means a parameter listed twice is deleted once.
     * Each item is cast to EObject.
     */
    protected Set<EObject> getSelectedTemplateParameters() {
        Component selectedComp = 
            AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();        
        Set<EObject> selectedTempParams = new HashSet<EObject>();
        if( selectedComp instanceof TemplateParameterPane ) {
            TemplateParameterPane tpane = (TemplateParameterPane) selectedComp;
            Iterator templateParameters = tpane.getTemplateParameters();
            while( templateParameters.hasNext()) {
                selectedTempParams.add((EObject) templateParameters.next());
            }
        }
        return selectedTempParams;
    }
}
