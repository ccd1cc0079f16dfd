package app.menu.handlers;

import common.IconLibrary;

import javax.swing.Icon;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

/**
 * The icons and labels of model elements, as their registered item label providers give them.
 */
public final class ImageResolver {

    private ImageResolver() {
    }

    private static IItemLabelProvider labelProvider(Object element) {
        if (!(element instanceof EObject)) {
            return null;
        }
        Object provider = EcoreUtil.getRegisteredAdapter((EObject) element, IItemLabelProvider.class);
        return provider instanceof IItemLabelProvider ? (IItemLabelProvider) provider : null;
    }

    /**
     * The URI of the element's icon; null when it has none.
     */
    public static String getImage(EObject element) {
        return PropertyReader.getImage(element);
    }

    /**
     * The element's label as its item provider gives it, else its name; "" for none.
     */
    public static String getLabel(EObject element) {
        IItemLabelProvider provider = labelProvider(element);
        String text = provider == null ? null : provider.getText(element);
        return text != null ? text : PropertyReader.getName(element);
    }

    /**
     * The image the item provider gives for the element (a URL, URI or icon), which
     * {@link IconLibrary#getIcon(Object)} turns into an icon; null when there is none. The
     * providers have one image per element, so every size asks for the same one.
     *
     * @param size the icon size wanted, such as the small menu icon
     */
    public static Object getIconKey(Object element, String size) {
        IItemLabelProvider provider = labelProvider(element);
        return provider == null ? null : provider.getImage(element);
    }

    /**
     * The small icon of the element; null when it has none.
     */
    public static Icon getIcon(EObject element) {
        return IconLibrary.shared.getIcon(getIconKey(element, javax.swing.Action.SMALL_ICON));
    }
}
