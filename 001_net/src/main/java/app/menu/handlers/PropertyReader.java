package app.menu.handlers;

import java.net.URL;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

/**
 * Reads common properties of model objects.
 */
public class PropertyReader {

    /**
     * The user's settings, read through the settings store in use at each call.
     */
    public static final CurrentSettings DEFAULT = new CurrentSettings();

    /**
     * Reads the settings store current at the time of the call ({@link Messages#settings}).
     */
    public static final class CurrentSettings {
        private CurrentSettings() {
        }

        /**
         * 0 when there is no value or it is not a whole number.
         */
        public int getInt(String key) {
            return Messages.settings.getInt(key);
        }
    }

    /**
     * The object's "name" attribute; empty when it has none or it is not set.
     */
    public static String getName(EObject object) {
        if (object == null) {
            return "";
        }
        EStructuralFeature feature = object.eClass().getEStructuralFeature("name");
        if (feature == null || feature.isMany()) {
            return "";
        }
        Object value = object.eGet(feature);
        return value instanceof String ? (String) value : "";
    }

    /** The value of the element's single-valued feature of that name as text; "" when it has none. */
    public static String getString(EObject object, String key) {
        if (object == null) {
            return "";
        }
        EStructuralFeature feature = object.eClass().getEStructuralFeature(key);
        if (feature == null || feature.isMany()) {
            return "";
        }
        Object value = object.eGet(feature);
        return value == null ? "" : value.toString();
    }

    /**
     * The URI of the element's icon, as its registered item label provider gives it; null when
     * there is none.
     */
    public static String getImage(EObject object) {
        Object provider = EcoreUtil.getRegisteredAdapter(object, IItemLabelProvider.class);
        if (!(provider instanceof IItemLabelProvider)) {
            return null;
        }
        Object image = ((IItemLabelProvider) provider).getImage(object);
        if (image instanceof URL || image instanceof URI || image instanceof String) {
            return image.toString();
        }
        return null;
    }
}
