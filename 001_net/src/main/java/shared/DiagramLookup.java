package shared;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Finds the diagrams an element holds through one of its references.
 */
public final class DiagramLookup {

    public static final DiagramLookup INSTANCE = new DiagramLookup();

    private DiagramLookup() {
    }

    /**
     * The values of the owner's reference that are diagrams of the type, in list order; empty when
     * the owner's class has no such reference.
     */
    public <T> List<T> findDiagrams(EObject owner, EReference reference, Class<T> type) {
        List<T> diagrams = new ArrayList<>();
        if (owner == null || !owner.eClass().getEAllReferences().contains(reference)) {
            return diagrams;
        }
        Object value = owner.eGet(reference);
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : java.util.Collections.singletonList(value);
        for (Object v : values) {
            if (type.isInstance(v)) {
                diagrams.add(type.cast(v));
            }
        }
        return diagrams;
    }
}
