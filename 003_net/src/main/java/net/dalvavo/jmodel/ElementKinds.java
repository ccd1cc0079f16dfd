package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AssociationClass;

/**
 * Kinds of model elements that presentations treat apart.
 */
public final class ElementKinds {

    private ElementKinds() {
    }

    /**
     * True for elements drawn with more than one presentation that move together, such as an
     * association class (its box and its association path).
     */
    public static boolean hasRelatedPresentations(EObject element) {
        return element instanceof AssociationClass;
    }

    /** True when the realization realizes an interface. */
    public static boolean isInterfaceTarget(Realization realization) {
        for (NamedElement supplier : realization.getSuppliers()) {
            if (supplier instanceof Interface) {
                return true;
            }
        }
        return false;
    }

    /** True when the realization realizes a class. */
    public static boolean isClassTarget(Realization realization) {
        for (NamedElement supplier : realization.getSuppliers()) {
            if (supplier instanceof org.eclipse.uml2.uml.Class) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for elements drawn as an icon rather than a box; the same as
     * ClassifierUtil.isSpecialElement.
     */
    public static boolean isSpecialElement(EObject element) {
        return ClassifierUtil.isSpecialElement(element);
    }
}
