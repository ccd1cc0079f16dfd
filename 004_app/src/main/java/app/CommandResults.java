package app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.eclipse.emf.ecore.EObject;

/**
 * Reads the results of executed commands.
 */
public final class CommandResults {

    private CommandResults() {
    }

    /**
     * The model objects among the results, each once and in order; empty for no result.
     */
    public static Collection<EObject> toCollection(Collection<?> result) {
        Collection<EObject> objects = new LinkedHashSet<>();
        if (result != null) {
            for (Object o : result) {
                if (o instanceof EObject) {
                    objects.add((EObject) o);
                }
            }
        }
        return new ArrayList<>(objects);
    }
}
