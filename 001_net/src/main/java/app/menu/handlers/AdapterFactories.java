package app.menu.handlers;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/**
 * Finds the adapter factory that edits a model object and adapts objects with it. An object
 * edited by an AdapterFactoryEditingDomain uses that domain's factory; any other object uses a
 * shared factory made of the registered item providers, with reflective ones for the rest.
 */
public class AdapterFactories {

    private static ComposedAdapterFactory fallback;

    private static synchronized AdapterFactory fallback() {
        if (fallback == null) {
            fallback = new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
            fallback.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
        }
        return fallback;
    }

    /**
     * The adapter factory of the editing domain, or the shared one.
     */
    public static AdapterFactory getAdapterFactory(EditingDomain domain) {
        if (domain instanceof AdapterFactoryEditingDomain) {
            AdapterFactory factory = ((AdapterFactoryEditingDomain) domain).getAdapterFactory();
            if (factory != null) {
                return factory;
            }
        }
        return fallback();
    }

    /**
     * The adapter factory of the domain that edits the object, or the shared one.
     */
    public static AdapterFactory factoryFor(Object object) {
        return getAdapterFactory(AdapterFactoryEditingDomain.getEditingDomainFor(object));
    }

    public static AdapterFactory adapterFactoryFor(Object object) {
        return factoryFor(object);
    }

    /**
     * The adapter of the given type for the object, or null when its factory has none.
     */
    public static Object adapt(Object object, Object type) {
        if (object == null) {
            return null;
        }
        Object adapter = factoryFor(object).adapt(object, type);
        if (adapter == null && type == IItemPropertySource.class) {
            // the properties of model objects of no registered item provider: the reflective ones
            adapter = fallback().adapt(object, type);
        }
        if (type instanceof Class<?> && !((Class<?>) type).isInstance(adapter)) {
            return null;
        }
        return adapter;
    }

    /**
     * The item provider of the object (it reports the changes of the object), or null when its
     * factory has none.
     */
    public static Object adapt(Object object) {
        return adapt(object, ITreeItemContentProvider.class);
    }

    public static Object adapterOf(Object object, Object type) {
        return adapt(object, type);
    }

    public static Object getAdapter(Object object, Object type) {
        return adapt(object, type);
    }

    /**
     * The model object a tree node or wrapper stands for; an object that is no wrapper stands for
     * itself.
     */
    public static Object unwrap(Object object) {
        return AdapterFactoryEditingDomain.unwrap(object);
    }

    /**
     * The adapter factory for an object: that of the object when it is an editing domain, else
     * that of the domain that edits it.
     */
    public static AdapterFactory getAdapterFactory(Object object) {
        if (object instanceof EditingDomain) {
            return getAdapterFactory((EditingDomain) object);
        }
        return factoryFor(object);
    }
}
