package support;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates the elements of diagrams. A diagram's resource set may register its own version of a
 * package; a class is then taken from that version, so diagrams get the classes of their kind.
 */
public final class ModelFactory {

    private ModelFactory() {
    }

    /**
     * A new element of the class, resolved for the diagram, to be held by the feature; null when
     * the resolved class does not fit the feature.
     */
    public static EObject create(EObject diagram, EReference feature, EClass eClass) {
        Resource resource = diagram == null ? null : diagram.eResource();
        EPackage.Registry registry = resource == null || resource.getResourceSet() == null
                ? EPackage.Registry.INSTANCE : resource.getResourceSet().getPackageRegistry();
        EClass resolved = resolveEClass(registry, eClass);
        if (resolved.isAbstract() || !feature.getEReferenceType().isSuperTypeOf(resolved)) {
            return null;
        }
        return EcoreUtil.create(resolved);
    }

    /**
     * The class of the same name in the package the registry holds under the class's namespace
     * URI; the class itself when the registry holds no other version.
     */
    public static EClass resolveEClass(EPackage.Registry registry, EClass eClass) {
        if (registry == null || eClass.getEPackage() == null) {
            return eClass;
        }
        EPackage registered = registry.getEPackage(eClass.getEPackage().getNsURI());
        if (registered == null || registered == eClass.getEPackage()) {
            return eClass;
        }
        EClassifier classifier = registered.getEClassifier(eClass.getName());
        return classifier instanceof EClass ? (EClass) classifier : eClass;
    }
}
