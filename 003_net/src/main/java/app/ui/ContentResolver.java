package app.ui;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor.PropertyValueWrapper;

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

    /**
     * The value of a property of an object, read through the source of its properties: a
     * {@link PropertySource} of the object, or an item property source that describes it. A
     * wrapped value is unwrapped. The default is given when the source has no such property or the
     * value is not of the type.
     */
    public static <T> T getValue(Object source, Object object, Object id, Class<T> type, T defaultValue) {
        Object value = null;
        if (source instanceof PropertySource) {
            value = ((PropertySource) source).getPropertyValue(id);
        } else if (source instanceof IItemPropertySource && id != null) {
            IItemPropertyDescriptor descriptor =
                    ((IItemPropertySource) source).getPropertyDescriptor(object, id);
            if (descriptor != null) {
                value = descriptor.getPropertyValue(object);
            }
        }
        if (value instanceof PropertyValueWrapper) {
            value = ((PropertyValueWrapper) value).getEditableValue(object);
        }
        return castOrDefault(value, type, defaultValue);
    }
}
