package app.ui.property;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.HashMap;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/**
 * Something that shows model objects through an adapter factory (a tree or a table, say), and the
 * making of such adapter factories.
 * <p>
 * A factory made for an editing domain and a content id (such as "net.dalvavo.StructureTree")
 * first asks the domain's own adapter factory, then the factories registered with EMF, and last
 * a reflective one, so that every model object gets an item provider; the structure tree's
 * projects list the elements at the top of their resources.
 */
public interface AdapterFactoryProvider {

    AdapterFactory getAdapterFactory();

    /** A new adapter factory for the domain and the content id. */
    static AdapterFactory create(EditingDomain domain, String contentId) {
        ComposedAdapterFactory factory = new ComposedAdapterFactory();
        // the compare dialog's trees and the hyperlink panel's model chooser show the project's structure too
        if ("net.dalvavo.StructureTree".equals(contentId) || "net.dalvavo.CompareTree".equals(contentId)
                || "net.dalvavo.HyperlinkTree".equals(contentId)) {
            factory.addAdapterFactory(new StructureTreeAdapterFactory());
        }
        if (domain instanceof AdapterFactoryEditingDomain) {
            factory.addAdapterFactory(((AdapterFactoryEditingDomain) domain).getAdapterFactory());
        }
        factory.addAdapterFactory(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE));
        factory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
        return factory;
    }

    /** The adapter factory for the domain and the content id; the same one on every call. */
    static AdapterFactory getFactory(EditingDomain domain, String contentId) {
        synchronized (Shared.FACTORIES) {
            Map<String, AdapterFactory> byId = Shared.FACTORIES.get(domain);
            if (byId == null) {
                byId = new HashMap<String, AdapterFactory>();
                Shared.FACTORIES.put(domain, byId);
            }
            AdapterFactory factory = byId.get(contentId);
            if (factory == null) {
                factory = create(domain, contentId);
                byId.put(contentId, factory);
            }
            return factory;
        }
    }

    static AdapterFactory getAdapterFactory(EditingDomain domain, String contentId) {
        return getFactory(domain, contentId);
    }

    /**
     * The adapter factory that goes with the context: an editing domain, or a model object whose
     * editing domain is looked up. A domain with an adapter factory of its own gives that one, any
     * other gets a shared one made by {@link #getFactory}; null when there is no domain.
     */
    static AdapterFactory getAdapterFactory(Object context) {
        EditingDomain domain = null;
        if (context instanceof EditingDomain) {
            domain = (EditingDomain) context;
        } else if (context != null) {
            domain = AdapterFactoryEditingDomain.getEditingDomainFor(context);
        }
        if (domain == null) {
            return null;
        }
        if (domain instanceof AdapterFactoryEditingDomain) {
            return ((AdapterFactoryEditingDomain) domain).getAdapterFactory();
        }
        return getFactory(domain, "");
    }

    /**
     * The object as the given type, asking the adapter factory first and then the object itself
     * (see {@link #adapt(Object, Class)}); null when neither gives one.
     */
    static Object adapt(AdapterFactory factory, Object object, Class<?> type) {
        if (factory != null && object != null && factory.isFactoryForType(type)) {
            Object adapter = factory.adapt(object, type);
            if (type.isInstance(adapter)) {
                return adapter;
            }
        }
        return adapt(object, type);
    }

    /**
     * The object as the given type: the object itself when it is one, else its adapter of that
     * type from the adapter factories of its resource set, else from the adapter factory of the
     * editing domain it is edited in; null when it has none.
     */
    static Object adapt(Object object, Class<?> type) {
        if (type.isInstance(object)) {
            return object;
        }
        if (object instanceof Notifier) {
            Object adapter = EcoreUtil.getAdapter(((Notifier) object).eAdapters(), type);
            if (adapter != null) {
                return adapter;
            }
        }
        if (object instanceof EObject) {
            Object adapter = EcoreUtil.getRegisteredAdapter((EObject) object, type);
            if (adapter != null) {
                return adapter;
            }
            EditingDomain domain = org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain.getEditingDomainFor(object);
            if (domain instanceof org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain) {
                AdapterFactory factory = ((org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain) domain).getAdapterFactory();
                if (factory != null && factory.isFactoryForType(type)) {
                    adapter = factory.adapt(object, type);
                    return type.isInstance(adapter) ? adapter : null;
                }
            }
        }
        return null;
    }

    /** The object as the given type (see adapt); null when it is none and has no such adapter. */
    static <T> T find(Object object, Class<T> type) {
        Object adapter = adapt(object, type);
        return type.isInstance(adapter) ? type.cast(adapter) : null;
    }

    /** The factories handed out by getFactory, per domain (held weakly). */
    final class Shared {
        static final Map<EditingDomain, Map<String, AdapterFactory>> FACTORIES =
                new WeakHashMap<EditingDomain, Map<String, AdapterFactory>>();

        private Shared() {
        }
    }
}
