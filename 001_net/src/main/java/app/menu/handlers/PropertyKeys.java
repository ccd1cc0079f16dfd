package app.menu.handlers;

/**
 * Keys of the style properties that projects store.
 */
public class PropertyKeys {

    /**
     * The scope of styles that apply to a whole project.
     */
    static final String DEFAULT_SCOPE = "default";

    /**
     * The style key of a setting: project styles are stored under the setting's own name.
     */
    public static String toKey(String settingName) {
        return settingName;
    }

    public static String getDefaultScope() {
        return DEFAULT_SCOPE;
    }

    /** The key of an element's name. */
    public static final String NAME = "name";
}
