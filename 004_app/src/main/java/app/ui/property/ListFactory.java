package app.ui.property;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * Makes list editors for many-valued properties. Among the factories that handle a property, the
 * one with the highest rank is used.
 */
public abstract class ListFactory {

    /** True when the property is many-valued. */
    public boolean canHandle(Object object, IItemPropertyDescriptor descriptor) {
        return descriptor.isMany(object);
    }

    public int getRank() {
        return 0;
    }

    public abstract PropertyEditor newEditor(Object object, IItemPropertyDescriptor descriptor);
}
