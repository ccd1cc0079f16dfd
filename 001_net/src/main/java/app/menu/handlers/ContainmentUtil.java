package app.menu.handlers;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The containment (nesting) relationship of class and package diagrams: an element is nested in
 * another by moving it into a containment of that element that takes it (the packaged elements
 * of a package, the nested classifiers of a class, ...).
 */
public final class ContainmentUtil {

    private ContainmentUtil() {
    }

    /** Whether the element can be nested in the container: never in itself or in what it holds. */
    public static boolean canContain(EObject container, EObject element) {
        if (container == null || element == null || container == element
                || EcoreUtil.isAncestor(element, container)) {
            return false;
        }
        return featureFor(container, element) != null;
    }

    /** Nests the element in the container; nothing happens when the container cannot hold it. */
    @SuppressWarnings("unchecked")
    public static void moveInto(EObject container, EObject element) {
        if (!canContain(container, element)) {
            return;
        }
        EReference feature = featureFor(container, element);
        if (feature.isMany()) {
            ((java.util.List<EObject>) container.eGet(feature)).add(element);
        } else {
            container.eSet(feature, element);
        }
    }

    /** The first changeable, stored containment of the container whose type takes the element. */
    private static EReference featureFor(EObject container, EObject element) {
        EReference single = null;
        for (EReference reference : container.eClass().getEAllContainments()) {
            if (reference.isDerived() || !reference.isChangeable() || reference.isTransient()
                    || !reference.getEReferenceType().isInstance(element)) {
                continue;
            }
            if (reference.isMany()) {
                return reference;
            }
            if (single == null && container.eGet(reference) == null) {
                single = reference;
            }
        }
        return single;
    }
}
