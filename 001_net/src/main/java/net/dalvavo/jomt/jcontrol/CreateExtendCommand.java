/*
 * Creates or reuses a UML extend relationship between two use cases for a relation command.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.UseCase;

public class CreateExtendCommand extends CreateRelationCommand {

    /**
     * An existing relationship is reused only if it is an Extend. Otherwise target.createExtend
     * makes the target use case own a new Extend named name, with the source as its extended case.
     * Both ends are cast to UseCase, so other element types throw ClassCastException.
     */
    protected Relationship createExtendRelationship(ModelTransaction transaction) {
        UseCase source = (UseCase) getSourceEObject();
        UseCase target = (UseCase) getTargetEObject();
        Object extensionPoint = null;
        
        Relationship rel = getRelationship();        
        Relationship extend = (rel instanceof Extend ? (Extend)rel : target.createExtend(name, source));
              
        return extend;
    }

    protected Element createElement(ModelTransaction transaction) {
        return createExtendRelationship(transaction);
    }
}
