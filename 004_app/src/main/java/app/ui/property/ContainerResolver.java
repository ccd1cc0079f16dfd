package app.ui.property;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.StructuredClassifier;

import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;

/**
 * Finds the classifier that owns a connector between two parts.
 */
public final class ContainerResolver {

    private ContainerResolver() {
    }

    /**
     * The innermost structured classifier shown around both ends: the first classifier among the
     * presentations that hold the one end which also holds the other end. Without such a
     * classifier, the classifier owning the role of the first end; null when there is none.
     */
    public static StructuredClassifier resolve(JomtPresentation end, Presentation otherEnd) {
        if (end == null) {
            return null;
        }
        for (Presentation p = end.getParentPresentation(); p != null; p = parentOf(p)) {
            EObject model = p.getModel();
            if (model instanceof StructuredClassifier && holds(p, otherEnd)) {
                return (StructuredClassifier) model;
            }
        }
        EObject role = end.getModel();
        EObject owner = role == null ? null : role.eContainer();
        return owner instanceof StructuredClassifier ? (StructuredClassifier) owner : null;
    }

    private static Presentation parentOf(Presentation presentation) {
        return presentation instanceof JomtPresentation ? ((JomtPresentation) presentation).getParentPresentation() : null;
    }

    private static boolean holds(Presentation container, Presentation presentation) {
        for (Presentation p = parentOf(presentation); p != null; p = parentOf(p)) {
            if (p == container) {
                return true;
            }
        }
        return false;
    }
}
