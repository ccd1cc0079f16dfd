package app;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.uml2.uml.NamedElement;

/**
 * The text and image the item providers give model elements.
 */
public final class ElementInfo {

    private static final ComposedAdapterFactory DEFAULT_FACTORY = createDefaultFactory();

    private ElementInfo() {
    }

    private static ComposedAdapterFactory createDefaultFactory() {
        ComposedAdapterFactory factory =
                new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
        factory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
        return factory;
    }

    /**
     * The label provider of the object: that of the adapter factory of its editing domain, else
     * one of the registered item providers. Null for an object none of them label.
     */
    private static IItemLabelProvider labelProviderOf(Object object) {
        if (object instanceof IItemLabelProvider) {
            return (IItemLabelProvider) object;
        }
        if (!(object instanceof EObject)) {
            return null;
        }
        AdapterFactory factory = DEFAULT_FACTORY;
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
        if (domain instanceof AdapterFactoryEditingDomain) {
            factory = ((AdapterFactoryEditingDomain) domain).getAdapterFactory();
        }
        Object provider = factory.adapt(object, IItemLabelProvider.class);
        if (provider == null && factory != DEFAULT_FACTORY) {
            provider = DEFAULT_FACTORY.adapt(object, IItemLabelProvider.class);
        }
        return provider instanceof IItemLabelProvider ? (IItemLabelProvider) provider : null;
    }

    /**
     * The text describing the object, as its item provider gives it; the name of a named element
     * or the object's own text otherwise. The empty text for null.
     */
    public static String describe(Object object) {
        if (object == null) {
            return "";
        }
        IItemLabelProvider provider = labelProviderOf(object);
        String text = provider != null ? provider.getText(object) : null;
        if (text != null) {
            return text;
        }
        if (object instanceof NamedElement && ((NamedElement) object).getName() != null) {
            return ((NamedElement) object).getName();
        }
        return String.valueOf(object);
    }

    /**
     * The image its item provider gives the object, or null.
     */
    public static Object getImage(Object object) {
        IItemLabelProvider provider = labelProviderOf(object);
        return provider != null ? provider.getImage(object) : null;
    }
}
