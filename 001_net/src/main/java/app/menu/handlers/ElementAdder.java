package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Brings new model elements into the model and finds the relationships that point at an element.
 */
public final class ElementAdder {

    private ElementAdder() {
    }

    /** Enters a newly created element (and what it owns) into its resource. */
    public static void add(EObject element) {
        RelationshipRegistry.register(element);
    }

    /** The dependencies that have the element among their suppliers. */
    public static List<Dependency> getSupplierDependencies(NamedElement element) {
        List<Dependency> dependencies = new ArrayList<Dependency>();
        for (EStructuralFeature.Setting setting : CacheAdapter.getInstance().getNonNavigableInverseReferences(element)) {
            if (setting.getEStructuralFeature() == UMLPackage.Literals.DEPENDENCY__SUPPLIER
                    && setting.getEObject() instanceof Dependency
                    && !dependencies.contains(setting.getEObject())) {
                dependencies.add((Dependency) setting.getEObject());
            }
        }
        return dependencies;
    }
}
