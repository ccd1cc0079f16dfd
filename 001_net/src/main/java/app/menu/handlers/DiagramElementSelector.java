/*
 * Decides for EMF validation which objects count as diagram elements, by looking at the packages
 * of their EClass's supertypes.
 */
package app.menu.handlers;

import net.dalvavo.dd.di.DIPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.IClientSelector;

/**
 * Selector for objects whose EClass has a super type from the DI package.
 */
public class DiagramElementSelector implements IClientSelector {

    @Override
    public boolean selects(final Object object) {
        if (!(object instanceof EObject)) {
            return false;
        }
        final EClass klass = ((EObject) object).eClass();
        // getEAllSuperTypes leaves out the EClass itself, so a DI class with no DI supertype is
        // not selected. An EClass with no supertypes gives an empty stream and false.
        return klass.getEAllSuperTypes().stream()
            .map(EClassifier::getEPackage)
            .anyMatch(pkg -> pkg == DIPackage.eINSTANCE);
    }
}
