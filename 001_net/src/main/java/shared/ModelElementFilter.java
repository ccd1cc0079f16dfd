package shared;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Lifeline;

/**
 * Which model elements can be dropped on a sequence diagram: what a lifeline can represent or
 * stand for.
 */
public final class ModelElementFilter {

    private ModelElementFilter() {
    }

    public static boolean isDroppable(EObject element) {
        return element instanceof Classifier || element instanceof ConnectableElement
                || element instanceof Lifeline;
    }
}
