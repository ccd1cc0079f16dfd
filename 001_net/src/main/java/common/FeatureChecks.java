package common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

/**
 * Which features of classifiers can be moved up and down together: features of one kind that
 * belong to one classifier.
 */
public final class FeatureChecks {

    private FeatureChecks() {
    }

    /** Whether the elements are operations of one classifier; false for none. */
    public static boolean areMovableOperations(List<?> elements) {
        return sameOwner(elements, Operation.class);
    }

    /** Whether the elements are attributes of one classifier; false for none. */
    public static boolean areMovableAttributes(List<?> elements) {
        return sameOwner(elements, Property.class);
    }

    static boolean sameOwner(List<?> elements, Class<?> kind) {
        if (elements.isEmpty()) {
            return false;
        }
        EObject owner = null;
        for (Object element : elements) {
            if (!kind.isInstance(element)) {
                return false;
            }
            EObject container = ((EObject) element).eContainer();
            if (owner == null) {
                owner = container;
            } else if (owner != container) {
                return false;
            }
        }
        return owner != null;
    }

    /** The attributes of the classifier, in order. */
    public static List<Property> getAttributes(Classifier classifier) {
        return new ArrayList<Property>(classifier.getAttributes());
    }
}
