package common;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the shapes of diagrams: the shape that presents an object, and the kind of shape a
 * diagram takes for new content.
 */
public final class ShapeLookup {

    private ShapeLookup() {
    }

    /**
     * The diagram element that presents the object: the object itself when it is one, else the
     * nearest diagram element that contains it; null when it lies on no diagram.
     */
    public static Object shapeOf(EObject object) {
        for (EObject current = object; current != null; current = current.eContainer()) {
            if (current instanceof DiagramElement) {
                return current;
            }
        }
        return null;
    }

    /**
     * A new shape for the diagram, of the shape type and of the base type of the diagram's
     * elements: the shape type itself when it can be made, else the first concrete subtype of
     * both in the shape type's package. Null when there is none (or no diagram).
     */
    public static Object findShape(Diagram diagram, EClass baseType, EClass shapeType) {
        if (diagram == null || shapeType == null) {
            return null;
        }
        if (isCandidate(shapeType, baseType, shapeType)) {
            return EcoreUtil.create(shapeType);
        }
        for (EClassifier classifier : shapeType.getEPackage().getEClassifiers()) {
            if (classifier instanceof EClass && isCandidate((EClass) classifier, baseType, shapeType)) {
                return EcoreUtil.create((EClass) classifier);
            }
        }
        return null;
    }

    private static boolean isCandidate(EClass eClass, EClass baseType, EClass shapeType) {
        return !eClass.isAbstract() && !eClass.isInterface() && shapeType.isSuperTypeOf(eClass)
                && (baseType == null || baseType.isSuperTypeOf(eClass));
    }
}
