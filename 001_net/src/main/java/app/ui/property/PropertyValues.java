package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.WidgetColor;
import net.dalvavo.jmodel.FacetRegistry;

/**
 * Reads property values: the values that item property descriptors give for model objects, and
 * the values of the project properties.
 * <p>
 * The project properties are the settings items of the property groups the facets add
 * (FacetRegistry.getGroups): each group key lists its items in the settings. A property is kept in
 * the project's preferences under its preference key, the property key with ".project" added.
 */
public final class PropertyValues {

    private static final String PREFERENCE_SUFFIX = ".project";

    private PropertyValues() {
    }

    // ---- item property descriptors

    /**
     * The value the descriptor gives for the object, unwrapped from its property source where the
     * descriptor wraps it.
     */
    public static Object getValue(IItemPropertyDescriptor descriptor, Object object) {
        Object value = descriptor.getPropertyValue(object);
        if (value instanceof IItemPropertySource) {
            value = ((IItemPropertySource) value).getEditableValue(object);
        }
        return value;
    }

    /** The value when it is of the given type, otherwise the default. */
    public static <T> T getValue(IItemPropertyDescriptor descriptor, Object object, Class<T> type,
            T defaultValue) {
        Object value = getValue(descriptor, object);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public static Object read(IItemPropertyDescriptor descriptor, Object object) {
        return getValue(descriptor, object);
    }

    // ---- project properties

    /** The keys of all project properties, group by group in the groups' order. */
    public static List<String> getPropertyKeys() {
        List<String> keys = new ArrayList<String>();
        for (String groupKey : FacetRegistry.getGroups().values()) {
            for (String key : AppSettings.settings.getStringArray(groupKey)) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    /** The property key of a key, which may be a property key or a preference key. */
    public static String findPropertyKey(String key) {
        if (key != null && key.endsWith(PREFERENCE_SUFFIX)) {
            return key.substring(0, key.length() - PREFERENCE_SUFFIX.length());
        }
        return key;
    }

    /** The key under which the property is kept in the project's preferences. */
    public static String toPreferenceKey(String key) {
        return findPropertyKey(key) + PREFERENCE_SUFFIX;
    }

    /** Whether the property is the on/off switch of a facet. */
    public static boolean isFlagKey(String key) {
        String propertyKey = findPropertyKey(key);
        for (String facet : FacetRegistry.getFacetNames()) {
            if (FacetRegistry.getFacetKey(facet).equals(propertyKey)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBooleanValue(String key) {
        return AppSettings.settings.getBoolean(findPropertyKey(key));
    }

    /** The value as text; "" when the property has none. */
    public static String getValueText(String key) {
        return AppSettings.settings.getStringValue(findPropertyKey(key));
    }

    public static int getIntValue(String key) {
        return AppSettings.settings.getInt(findPropertyKey(key));
    }

    /** The color of the property; null when it has none. */
    public static WidgetColor getColorValue(String key) {
        return ColorValue.parse(AppSettings.settings.getString(findPropertyKey(key)));
    }

    public static double getDoubleValue(String key) {
        return AppSettings.settings.getDouble(findPropertyKey(key));
    }
}
