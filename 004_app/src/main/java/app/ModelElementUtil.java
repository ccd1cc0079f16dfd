package app;

import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

/**
 * Checks and repairs of model elements whose path is shown on diagrams.
 */
public final class ModelElementUtil {

    private ModelElementUtil() {
    }

    /**
     * True when the element's path can be shown: it and every namespace above it have a name.
     */
    public static boolean isValid(NamedElement element) {
        return element.getQualifiedName() != null;
    }

    /**
     * Gives an empty name to the element and to each namespace above it that has none, so that
     * its path can be shown.
     */
    public static void repair(NamedElement element) {
        if (element.getName() == null) {
            element.setName("");
        }
        for (Namespace namespace : element.allNamespaces()) {
            if (namespace.getName() == null) {
                namespace.setName("");
            }
        }
    }
}
