package app.ui.property;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Texts and images of model elements as the views show them. Labels and images come from the
 * item providers of the element's editing domain (or those registered with EMF).
 */
public final class DependencyUtil2 {

    private DependencyUtil2() {
    }

    private static IItemLabelProvider labelProvider(Object object) {
        if (object == null) {
            return null;
        }
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
        AdapterFactory factory = AdapterFactoryProvider.getFactory(domain, "net.dalvavo.Labels");
        Object adapter = factory.adapt(object, IItemLabelProvider.class);
        return adapter instanceof IItemLabelProvider ? (IItemLabelProvider) adapter : null;
    }

    /** The text the item provider gives, which names the kind of the element and its name. */
    public static String getTypeText(Object object) {
        IItemLabelProvider provider = labelProvider(object);
        if (provider != null) {
            String text = provider.getText(object);
            if (text != null) {
                return text;
            }
        }
        return object instanceof EObject ? ((EObject) object).eClass().getName() : String.valueOf(object);
    }

    public static String getLabel(Object object) {
        return getTypeText(object);
    }

    /** The image the item provider gives for the element, or null. */
    public static Object getImage(Object object) {
        IItemLabelProvider provider = labelProvider(object);
        return provider == null ? null : provider.getImage(object);
    }

    /** The image of the element of the given kind; DEFAULT: as getImage. */
    public static Object getImage(Object object, IconKind kind) {
        return getImage(object);
    }

    /** The label of the element of the given kind; DEFAULT: as getLabel. */
    public static String getLabel(Object object, IconKind kind) {
        return getLabel(object);
    }

    /**
     * The name of a named element (null when it has none); for any other object the item
     * provider's text.
     */
    public static String getDisplayName(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof NamedElement) {
            return ((NamedElement) object).getName();
        }
        return getTypeText(object);
    }

    public static String getName(Object object) {
        return getDisplayName(object);
    }

    public static String getNameOf(Object object) {
        return getDisplayName(object);
    }

    public static String nameOf(Object object) {
        return getDisplayName(object);
    }

    /** The name as a text: "" instead of null. */
    public static String getNameText(Object object) {
        String name = getDisplayName(object);
        return name == null ? "" : name;
    }

    /** What a table cell shows for the element: its name text. */
    public static String toDisplayValue(EObject object) {
        return getNameText(object);
    }
}
