package app.ui.property;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads string entries of a resource bundle. A missing entry or a missing bundle gives null
 * instead of an exception, so callers can fall back.
 */
public class ConfigReader {

    private final ResourceBundle bundle;

    public ConfigReader(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Loads the bundle of the given base name for the default locale; a bundle that is not on the
     * class path leaves the reader empty.
     */
    public static ConfigReader load(String baseName) {
        try {
            return new ConfigReader(ResourceBundle.getBundle(baseName));
        } catch (MissingResourceException e) {
            return new ConfigReader(null);
        }
    }

    public ResourceBundle getBundle() {
        return bundle;
    }

    private boolean containsKey(String key) {
        return bundle != null && key != null && bundle.containsKey(key);
    }

    public String getString(String key) {
        if (!containsKey(key)) {
            return null;
        }
        return bundle.getString(key);
    }

    /**
     * The entry split at commas, each part trimmed; an empty array for a missing entry.
     */
    public String[] getStringArray(String key) {
        return StringLists.split(getString(key));
    }

    public List<String> getList(String key) {
        List<String> list = new ArrayList<String>();
        for (String s : getStringArray(key)) {
            list.add(s);
        }
        return list;
    }
}
