package app.ui.property;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.WidgetColor;
import net.dalvavo.jmodel.FacetRegistry;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.project.PreferenceContainer;
import net.dalvavo.project.Project;

/**
 * Reads property values: the values that item property descriptors give for model objects, and
 * the values of the project properties.
 * <p>
 * The project properties are the settings items of the property groups the facets add
 * (FacetRegistry.getGroups): each group key lists its items in the settings. The setting of the
 * preference key, the property key with ".project" added, says whether the project keeps the
 * property; Project Properties stores it in the project's (or a facet's) preferences under the
 * property key.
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

    /**
     * The text of the property: the value the open project keeps for it, in a facet's preferences
     * or its own (where Project Properties stores it), else the user's setting; null for none.
     */
    private static String getProperty(String key) {
        String propertyKey = findPropertyKey(key);
        Project project = ProjectAccess.getCurrentProject();
        List<PreferenceContainer> containers = new ArrayList<PreferenceContainer>();
        if (project != null) {
            containers.addAll(project.getFacets());
            containers.add(project);
        }
        for (PreferenceContainer container : containers) {
            String value = container.getPreferences() == null ? null : container.getPreferences().getStringValue(propertyKey);
            if (value != null) {
                return value;
            }
        }
        return AppSettings.settings.getProperty(propertyKey);
    }

    public static boolean isBooleanValue(String key) {
        return Boolean.parseBoolean(Objects.toString(getProperty(key), "").trim());
    }

    /** The value as text; "" when the property has none. */
    public static String getValueText(String key) {
        return Objects.toString(getProperty(key), "");
    }

    public static int getIntValue(String key) {
        try {
            return Integer.parseInt(getValueText(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The color of the property; null when it has none. */
    public static WidgetColor getColorValue(String key) {
        String text = getProperty(key);
        return ColorValue.parse(text != null ? text : AppSettings.settings.getString(findPropertyKey(key)));
    }

    public static double getDoubleValue(String key) {
        try {
            return Double.parseDouble(getValueText(key).trim());
        } catch (NumberFormatException e) {
            return AppSettings.settings.getDouble(findPropertyKey(key));
        }
    }
}
