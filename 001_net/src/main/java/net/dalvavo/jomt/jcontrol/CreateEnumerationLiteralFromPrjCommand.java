/*
 * Creates an enumeration literal in the first enumeration found in the active project selection.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Namespace;

public class CreateEnumerationLiteralFromPrjCommand  extends CreateObjectCommand {

    @Override
    protected Namespace getDiagramNamespace() {
        return findProjectEnumeration();        
    }
    
    private Enumeration findProjectEnumeration() {
        return FileTransferUtil.getActiveSelection().getFirstOfType(Enumeration.class);
    }
    
    /**
     * Only a transaction is required; any check on the namespace is left to the superclass.
     */
    @Override
    protected boolean isReadyToExecute(ModelTransaction transaction) {
        return transaction != null;
    }
}
