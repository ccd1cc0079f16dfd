package common;

import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.StructuredClassifier;

/**
 * Decides whether an element dropped on a structured classifier can become a part of it: a
 * property, or a classifier that can type a part (not an association, stereotype or behavior),
 * and never the classifier itself.
 */
public class CompositionChecker {
    private StructuredClassifier context;

    /** The classifier the parts would go in; null when it is not known. */
    public void setContext(StructuredClassifier context) {
        this.context = context;
    }

    public boolean canCompose(Object element) {
        if (element == null || element == context) {
            return false;
        }
        if (element instanceof Property) {
            return true;
        }
        return element instanceof Classifier && !(element instanceof Association)
                && !(element instanceof Stereotype) && !(element instanceof Behavior);
    }
}
