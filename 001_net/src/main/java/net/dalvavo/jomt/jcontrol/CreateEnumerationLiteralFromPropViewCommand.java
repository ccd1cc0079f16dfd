/*
 * Creates an enumeration literal in the enumeration currently shown in the property view.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Namespace;

public class CreateEnumerationLiteralFromPropViewCommand  extends CreateObjectCommand {

    @Override
    protected Namespace getDiagramNamespace() {
        return findPropertyViewEnumeration(); 
    }
    
    /**
     * Only the first EObject among the property view's selected models is considered. If it is not
     * an enumeration, the result is null even when a later selection is one.
     */
    protected Enumeration findPropertyViewEnumeration() {
        EObject object = java.util.Arrays.stream(AppContext.EDITING.getViewManager().getPropertyView().getSelectedModels()).filter(EObject.class::isInstance).map(EObject.class::cast).findFirst().orElse(null);
        if (!(object instanceof Enumeration)) {
            return null;
        }
        return (Enumeration) object;     
    }
    
    @Override
    protected boolean isReadyToExecute(ModelTransaction transaction) {
        return transaction != null;
    }
}
