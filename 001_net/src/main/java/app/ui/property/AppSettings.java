package app.ui.property;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import app.menu.handlers.UserSettings;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.FillStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user's settings: string values by key. The values live in the one store of the user's
 * settings, {@link UserSettings} (written by save to settings.properties of the configuration
 * folder), so both names read and write the same values; the defaults read from
 * app/ui/property/res/settings.properties apply to keys that store has no value for. Every change
 * is reported to the property change listeners of the store under its key.
 * <p>
 * There is one instance; the static fields are names under which the callers reach it.
 */
public class AppSettings {

    private static final Logger LOG = LoggerFactory.getLogger(AppSettings.class);

    private static final String DEFAULTS = "res/settings.properties";

    public static final AppSettings instance = new AppSettings();
    public static final AppSettings INSTANCE = instance;
    public static final AppSettings settings = instance;
    public static final AppSettings store = instance;
    public static final AppSettings preferences = instance;
    public static final AppSettings prefs = instance;
    public static final AppSettings current = instance;
    public static final AppSettings properties = instance;
    public static final AppSettings resources = instance;
    public static final AppSettings config = instance;
    public static final AppSettings changeSupport = instance;

    private final Properties defaults = new Properties();

    private final UserSettings userSettings = new UserSettings();

    /** For each key set since the last save, the user's value it had before (null for none). */
    private final Map<String, String> unsaved = new HashMap<String, String>();

    private AppSettings() {
        try (InputStream in = AppSettings.class.getResourceAsStream(DEFAULTS)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    defaults.load(reader);
                }
            }
        } catch (IOException e) {
            LOG.warn("cannot read default settings", e);
        }
    }

    // ---- reading

    /** The font diagrams use unless told otherwise. */
    public net.dalvavo.jomt.jutil.FontInfo getDefaultFont() {
        return net.dalvavo.jomt.jutil.FontUtil.getDefaultFont();
    }

    /** The value of the key, or null when neither the user nor the defaults set it. */
    public String getProperty(String key) {
        if (key == null) {
            return null;
        }
        String value = userSettings.getProperty(key);
        return value != null ? value : defaults.getProperty(key);
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public String getValue(String key) {
        return getProperty(key);
    }

    public String getSetting(String key) {
        return getProperty(key);
    }

    public String getSettingValue(String key) {
        return getProperty(key);
    }

    public String getOptionalString(String key) {
        return getProperty(key);
    }

    public String getPassword(String key) {
        return getProperty(key);
    }

    /** The value, or "" when the key is not set. */
    public String getStringValue(String key) {
        return getStringOrDefault(key, "");
    }

    public String getOption(String key) {
        return getStringValue(key);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : value;
    }

    /** The value split at commas; an empty array when the key is not set. */
    public String[] getStringArray(String key) {
        return StringLists.split(getProperty(key));
    }

    /** True only for the value "true" (any case). */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(trim(getProperty(key)));
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public boolean isProfileActive(String profileKey) {
        return getBoolean(profileKey);
    }

    /** The check state of a settings item: its value, or its ".selected" entry. */
    public boolean getSelected(String itemKey) {
        String value = getProperty(itemKey);
        if (value == null) {
            value = getProperty(itemKey + ".selected");
        }
        return Boolean.parseBoolean(trim(value));
    }

    /** The integer value; 0 when the key is not set or not a number. */
    public int getInt(String key) {
        return parseInt(getProperty(key));
    }

    public int getIntValue(String key) {
        return getInt(key);
    }

    /** The value as last saved to (or loaded from) the user's file, else the default. */
    public synchronized int getSavedInt(String key) {
        String value = unsaved.containsKey(key) ? unsaved.get(key) : userSettings.getRawString(key);
        if (value == null) {
            value = userSettings.getDefaultString(key);
        }
        return parseInt(value != null ? value : defaults.getProperty(key));
    }

    public double getDouble(String key) {
        String value = trim(getProperty(key));
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The color of the key ("#rrggbb" or "#aarrggbb"); null when it is not set or no color. */
    public FillStyle getFillStyle(String key) {
        return ColorValue.parse(getProperty(key));
    }

    public FillStyle getFillStyleValue(String key) {
        return getFillStyle(key);
    }

    public FillStyle getColorStyle(String key) {
        return getFillStyle(key);
    }

    /** The kind of a settings item (its ".type" entry). */
    public String getType(String itemKey) {
        return getStringValue(itemKey + ".type");
    }

    /** The group mode of a settings item (its ".group_mode" entry). */
    public String getGroupMode(String itemKey) {
        return getProperty(itemKey + ".group_mode");
    }

    /** The key of the item this item depends on (its ".dependency" entry). */
    public String getDependency(String itemKey) {
        return getProperty(itemKey + ".dependency");
    }

    /** The display text of a key from the main message bundle, or null when there is none. */
    public String findMessage(String key) {
        return Resources.getInstance().getString(key);
    }

    /** The display text of a key; the key itself when the message bundle has none. */
    public String getLabel(String key) {
        String label = findMessage(key);
        return label == null ? key : label;
    }

    public String translate(String key) {
        return getLabel(key);
    }

    // ---- writing

    /** Sets the value (its string form; null removes the user's value) and reports the change. */
    public void set(String key, Object value) {
        synchronized (this) {
            if (!unsaved.containsKey(key)) {
                unsaved.put(key, userSettings.getRawString(key));
            }
        }
        userSettings.setProperty(key, value == null ? null : String.valueOf(value));
    }

    public void put(String key, Object value) {
        set(key, value);
    }

    public void setProperty(String key, String value) {
        set(key, value);
    }

    public void setString(String key, String value) {
        set(key, value);
    }

    public void setBoolean(String key, boolean value) {
        set(key, value);
    }

    /** Drops the user's value of the key, so that the default applies again. */
    public void setDefault(String key) {
        set(key, null);
    }

    /** Writes the user's values to the settings file of the store. */
    public void save() {
        userSettings.save();
        synchronized (this) {
            unsaved.clear();
        }
    }

    // ---- listeners

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        userSettings.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        userSettings.removePropertyChangeListener(listener);
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static int parseInt(String value) {
        value = trim(value);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
