package app.ui;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;

/**
 * Finds the model object behind the items that content providers hand out.
 */
public final class ContentResolver {

    private ContentResolver() {
    }

    /**
     * The model object of an item: a wrapped value is unwrapped, and an adapter gives the EMF
     * object it is attached to. Anything else is returned as it is.
     */
    public static Object resolveModel(Object item) {
        Object value = AdapterFactoryEditingDomain.unwrap(item);
        if (!(value instanceof EObject) && value instanceof Adapter) {
            Notifier target = ((Adapter) value).getTarget();
            if (target instanceof EObject) {
                return target;
            }
        }
        return value;
    }

    /**
     * The value when it is of the type, otherwise the default.
     */
    public static <T> T castOrDefault(Object value, Class<T> type, T defaultValue) {
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
