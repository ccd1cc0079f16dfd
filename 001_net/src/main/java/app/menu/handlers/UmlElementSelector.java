/*
 * Filters validation clients: non-EObjects are rejected, and an EObject passes only if its EClass
 * sits in the UML package itself.
 */
package app.menu.handlers;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.IClientSelector;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Selector for objects whose EClass belongs to the UML package.
 */
public class UmlElementSelector implements IClientSelector {
    @Override
    public boolean selects(final Object object) {
        if (!(object instanceof EObject)) {
            return false;
        }
        final EClass klass = ((EObject) object).eClass();
        // A class from another package that merely extends a UML class fails here, unlike in
        // DiagramElementSelector, which checks supertypes.
        return klass.getEPackage() == UMLPackage.eINSTANCE;
    }
}
