package net.dalvavo.jomt.jutil;

import javax.swing.ImageIcon;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Names of model elements and files, and icons by name.
 */
public final class NameUtil {

    private static final String ICON_FOLDER = "icons/";

    private NameUtil() {
    }

    /**
     * The name of a model element, as getName(EObject); null for anything else.
     */
    public static String getName(Object item) {
        return item instanceof EObject ? getName((EObject) item) : null;
    }

    /**
     * The value of the element's "name" feature, or null when it has none.
     */
    public static String getName(EObject element) {
        if (element == null) {
            return null;
        }
        EStructuralFeature feature = element.eClass().getEStructuralFeature("name");
        if (feature == null) {
            return null;
        }
        Object name = element.eGet(feature);
        return name == null ? null : name.toString();
    }

    public static boolean isValidFileName(String name) {
        return FileNames.isValidFileName(name);
    }

    /**
     * Makes the text usable as a file name; null gives an empty name.
     */
    public static String sanitize(String name) {
        return FileNames.sanitizeFileName(name == null ? "" : name.trim());
    }

    /**
     * An icon of the icon folder, e.g. "open_view.png"; a path is used as it is.
     */
    public static ImageIcon getIcon(String name) {
        if (name == null) {
            return IconLoader.getIcon("");
        }
        return IconLoader.getIcon(name.contains("/") ? name : ICON_FOLDER + name);
    }

    public static ImageIcon loadIcon(String name) {
        return getIcon(name);
    }
}
