package app.ui.property;

import java.util.function.Predicate;

import org.eclipse.emf.ecore.EObject;

/**
 * Keeps the objects a model tree or table lists: anything but null and model objects that could
 * not be resolved.
 */
public class TreeFilter implements Predicate<Object> {

    @Override
    public boolean test(Object object) {
        return object != null && !(object instanceof EObject && ((EObject) object).eIsProxy());
    }
}
