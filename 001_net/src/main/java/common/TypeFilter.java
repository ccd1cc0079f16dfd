package common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Picks elements by type.
 */
public final class TypeFilter {

    private TypeFilter() {
    }

    /** The elements that are instances of the type, cast to it, in order. */
    public static <T> List<T> ofType(Collection<?> elements, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object element : elements) {
            if (type.isInstance(element)) {
                result.add(type.cast(element));
            }
        }
        return result;
    }

    /**
     * Whether the element can be dropped on an activity diagram as the type of an object node: a
     * classifier that is not an association, a behavior or a stereotype.
     */
    public static boolean isDroppable(EObject element) {
        return element instanceof Classifier && !(element instanceof Association) && !(element instanceof Behavior)
                && !(element instanceof Stereotype);
    }
}
