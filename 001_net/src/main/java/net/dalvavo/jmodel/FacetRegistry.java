package net.dalvavo.jmodel;

import app.ui.property.PropertyValues;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectUtil;

import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * The facets (model extensions such as profiles) the application knows, as listed in
 * facets.properties beside this type, and the facet-dependent model settings.
 * <p>
 * facets.properties holds "facets" (facet names, comma separated), "facet.NAME" (the settings
 * key of a facet), "facet.NAME.preferences" (the preference keys the facet brings), "profiles" (names of the profiles new projects may get), "profile.NAME" (the
 * settings key of a profile), "groups" (keys of the property groups facets add) and
 * "group.KEY" (the label of a group).
 * <p>
 * An instance made with {@link #of(ResourceSet)} lists the facets of one project.
 */
public final class FacetRegistry {

    private static Properties registry;

    private final ResourceSet resourceSet;

    private FacetRegistry(ResourceSet resourceSet) {
        this.resourceSet = resourceSet;
    }

    /**
     * The facets of the project held in the resource set.
     */
    public static FacetRegistry of(ResourceSet resourceSet) {
        return new FacetRegistry(resourceSet);
    }

    /**
     * The facets stored in the project of this registry's resource set; empty when it holds no
     * project.
     */
    public List<Facet> getEntries() {
        Project project = resourceSet == null ? null : ProjectUtil.findProject(resourceSet);
        if (project == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(project.getFacets());
    }

    /**
     * The fill new shapes of the presentation's kind get: the model setting
     * "fill.color.KIND" (KIND the name of the presentation's type, for example
     * "fill.color.NotePresentation"), else "fill.color"; null when neither is set.
     */
    public static FillStyle getDefaultFillStyle(RectPresentation presentation) {
        String color = null;
        if (presentation != null) {
            color = ModelDefaults.get("fill.color." + presentation.eClass().getName());
        }
        if (color == null) {
            color = ModelDefaults.get("fill.color");
        }
        return ColorValue.parse(color);
    }

    /**
     * The value of a boolean setting, for example "shadow.on.elements", as the open project keeps
     * it (where Project Properties stores it), else the user's setting.
     */
    public static boolean getFlag(String key) {
        return PropertyValues.isBooleanValue(key);
    }

    /**
     * The value of a boolean model setting, as new projects apply it.
     */
    public static boolean localize(String key) {
        return ModelSettings.getBoolean(key);
    }

    /**
     * The value of a boolean model setting, as imports apply it.
     */
    public static boolean lookup(String key) {
        return ModelSettings.getBoolean(key);
    }

    /**
     * The names of the facets listed, as getFacetNames.
     */
    public static List<String> getKnownFacetNames() {
        return getFacetNames();
    }

    public static List<String> getFacetNames() {
        return list("facets");
    }

    /**
     * The settings key of a facet; the facet name itself when none is listed.
     */
    public static String getFacetKey(String facetName) {
        return registry().getProperty("facet." + facetName, facetName);
    }

    public static List<String> getAvailableProfiles() {
        return list("profiles");
    }

    /**
     * The settings key under which a profile's active state is kept; "profile.NAME" when none is
     * listed.
     */
    public static String getProfileKey(String profileName) {
        return registry().getProperty("profile." + profileName, "profile." + profileName);
    }

    /**
     * The preferences the facet brings, key to default value, as listed under
     * "facet.NAME.preferences".
     */
    public static Map<String, String> getPreferences(Facet facet) {
        Map<String, String> preferences = new LinkedHashMap<String, String>();
        for (String key : list("facet." + facet.getSymbolicName() + ".preferences")) {
            preferences.put(key, ModelDefaults.get(key));
        }
        return preferences;
    }

    /**
     * The property groups facets add, label to group key, in listed order.
     */
    public static Map<String, String> getGroups() {
        Map<String, String> groups = new LinkedHashMap<String, String>();
        for (String key : list("groups")) {
            groups.put(registry().getProperty("group." + key, key), key);
        }
        return groups;
    }

    private static List<String> list(String key) {
        String value = registry().getProperty(key, "");
        List<String> result = new ArrayList<String>();
        for (String item : value.split(",")) {
            if (!item.trim().isEmpty()) {
                result.add(item.trim());
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static synchronized Properties registry() {
        if (registry == null) {
            Properties properties = new Properties();
            try (InputStream in = FacetRegistry.class.getResourceAsStream("facets.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            registry = properties;
        }
        return registry;
    }
}
