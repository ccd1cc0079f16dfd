/*
 * Adds an extension point to the use case picked in the property view, inside a model transaction.
 * The command uses the first selected model that is an EObject. If that object is not a UseCase,
 * the command ends without changes. Validation and model errors are shown or reported, and the
 * transaction is aborted. Any other failure aborts the transaction and is rethrown to the outer
 * catch, which reports it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ElementAdder;
import common.ModelValidationException;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ExtensionPoint;
import org.eclipse.uml2.uml.UseCase;

public class CreateExtensionPointFromPropViewCommand extends AbstractCommand
{
     private ExtensionPoint extensionPoint;

    @Override
	public void execute() {
		ModelTransaction transaction = ProjectHolder.project.getModel().transaction;
		try {
            // Only the first EObject among the selected models counts. With no selection, or no
            // EObject in it, object is null and the UseCase test below fails.
            EObject object = java.util.Arrays.stream(AppContext.EDITING.getViewManager().getPropertyView().getSelectedModels()).filter(EObject.class::isInstance).map(EObject.class::cast).findFirst().orElse(null);
            if (object instanceof UseCase){
                DiagramView diagramView =  AppContext.EDITING.getDiagramView();
                // There may be no open diagram view, so the canvas update is skipped in that case.
                if (diagramView!=null)
                	diagramView.getCanvas().update();
                UseCase uc = (UseCase)object;
                try{
                    transaction.beginTransaction();
                    // The extension point is created on the use case with a null name, then handed
                    // to ElementAdder while the transaction is open.
                    ElementAdder.add(uc.createExtensionPoint(null));
                    transaction.commit();
                 }catch (ModelValidationException me){
                     ErrorReporter.showMessage("uml", me.getMessage());
                     transaction.abortTransaction();
                 }catch(net.dalvavo.golf.model.ModelException me){
                     ErrorReporter.report(me);
                     transaction.abortTransaction();
                 }catch(Exception e){
                     // Unexpected errors still abort the transaction, so it is not left open,
                     // before they reach the outer catch.
                     transaction.abortTransaction();
                     throw e;
                 }

            }else{
                return;
            }
                
	    } catch (Exception e) {
	    	ErrorReporter.report(e);
	    }
	}
    
    public void setExtensionPoint(ExtensionPoint ep){
        this.extensionPoint = ep;
    }

}
