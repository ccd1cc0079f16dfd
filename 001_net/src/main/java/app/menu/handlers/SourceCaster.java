package app.menu.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Narrows the source objects of a copy to the model objects among them.
 */
public final class SourceCaster {

    private SourceCaster() {
    }

    /** The source of an event, such as a component, for the caller to cast to what it knows it is. */
    public static Object cast(Object source) {
        return source;
    }

    /** The EObjects of the collection, in its order; null gives none. */
    public static Collection<EObject> cast(Collection<?> objects) {
        List<EObject> result = new ArrayList<>();
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof EObject) {
                    result.add((EObject) object);
                }
            }
        }
        return result;
    }
}
