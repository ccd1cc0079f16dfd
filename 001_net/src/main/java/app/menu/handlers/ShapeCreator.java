package app.menu.handlers;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

import support.ModelFactory;

/**
 * Creates the shapes placed on a diagram, of the classes the diagram's resource set registers
 * for its kind.
 */
public final class ShapeCreator {

    private ShapeCreator() {
    }

    /**
     * A new shape of the class, resolved for the diagram; null when the resolved class is
     * abstract or is not a kind of the given kind.
     */
    public static EObject createShape(final EObject diagram, final EClass kind, final EClass shapeClass) {
        Resource resource = diagram == null ? null : diagram.eResource();
        EPackage.Registry registry = resource == null || resource.getResourceSet() == null
                ? EPackage.Registry.INSTANCE : resource.getResourceSet().getPackageRegistry();
        EClass resolved = ModelFactory.resolveEClass(registry, shapeClass);
        if (resolved.isAbstract() || (kind != null && !kind.isSuperTypeOf(resolved))) {
            return null;
        }
        return EcoreUtil.create(resolved);
    }
}
