package app.menu.handlers;

import app.PreferenceStore;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.Properties;

import common.MessageBundle;
import common.Settings;

import net.dalvavo.golf.widget.ColorValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user's settings. Every instance works on the same store: the defaults shipped with the
 * application (settings.properties beside this class) under the values the user has changed,
 * which are kept in settings.properties of the configuration folder (see
 * MessageResources.getConfigLocation) and written there by save.
 */
public class UserSettings extends PreferenceStore implements MessageBundle, Settings, app.Config {
    private static final Logger LOG = LoggerFactory.getLogger(UserSettings.class);

    static final String DEFAULTS_RESOURCE = "settings.properties";
    static final String USER_FILE_NAME = "settings.properties";

    private static final Properties defaults = new Properties();
    private static final Properties values = new Properties();
    private static boolean loaded = false;
    /** The listeners of the application's preferences, which hear these settings' changes too. */
    private static final PropertyChangeSupport changes = PreferenceStore.instance.changeSupport;

    public UserSettings() {
        synchronized (UserSettings.class) {
            if (!loaded) {
                load();
            }
        }
    }

    /**
     * Makes sure the defaults and the user's values are read.
     */
    public void initialize() {
        synchronized (UserSettings.class) {
            if (!loaded) {
                load();
            }
        }
    }

    /**
     * Reads the defaults and the user's values again; values set and not saved are dropped.
     */
    static synchronized void load() {
        defaults.clear();
        try (InputStream in = UserSettings.class.getResourceAsStream(DEFAULTS_RESOURCE)) {
            if (in != null) {
                defaults.load(in);
            } else {
                LOG.warn("default settings {} not found", DEFAULTS_RESOURCE);
            }
        } catch (IOException e) {
            LOG.error("default settings could not be read", e);
        }
        values.clear();
        File file = getUserFile();
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                values.load(in);
            } catch (IOException e) {
                LOG.error("settings {} could not be read", file, e);
            }
        }
        loaded = true;
    }

    static File getUserFile() {
        return new File(MessageResources.getConfigLocation(), USER_FILE_NAME);
    }

    /**
     * The value the user set, else the default; null when neither exists.
     */
    public String getProperty(String key) {
        synchronized (UserSettings.class) {
            String value = values.getProperty(key);
            return value != null ? value : defaults.getProperty(key);
        }
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public String getText(String key) {
        return getProperty(key);
    }

    public String getValue(String key) {
        return getProperty(key);
    }

    public String getPropertyString(String key) {
        return getProperty(key);
    }

    /**
     * Only the value the user set, without falling back to the default.
     */
    public String getRawString(String key) {
        synchronized (UserSettings.class) {
            return values.getProperty(key);
        }
    }

    /**
     * The shipped default, whatever the user set.
     */
    public String getDefaultString(String key) {
        synchronized (UserSettings.class) {
            return defaults.getProperty(key);
        }
    }

    /**
     * @return the keys of the shipped defaults
     */
    public Set<String> getDefaultKeys() {
        synchronized (UserSettings.class) {
            return Collections.unmodifiableSet(new TreeSet<>(defaults.stringPropertyNames()));
        }
    }

    /**
     * @return every key that has a value, default or set
     */
    public Set<String> keys() {
        synchronized (UserSettings.class) {
            Set<String> keys = new TreeSet<>(defaults.stringPropertyNames());
            keys.addAll(values.stringPropertyNames());
            return Collections.unmodifiableSet(keys);
        }
    }

    /**
     * @return this store; the settings of the current session are read through it
     */
    public UserSettings currentBundle() {
        return this;
    }

    /**
     * @return the message texts that go with the settings
     */
    public Preferences2 getResources() {
        return MessageResources.getBundle();
    }

    /**
     * The text shown for a setting: the message "key.label", else the message "key".
     */
    public String getLabel(String key) {
        Preferences2 messages = MessageResources.getBundle();
        if (messages.containsKey(key + ".label")) {
            return messages.getString(key + ".label");
        }
        return messages.getString(key);
    }

    /**
     * The message text of the key, in the user's language.
     */
    public String translate(String key) {
        return MessageResources.getBundle().getString(key);
    }

    /** The message text of the key; see {@link #translate(String)}. */
    public String getMessage(String key) {
        return translate(key);
    }

    /** The title of a window, the message text of the key; see {@link #translate(String)}. */
    public String getTitle(String key) {
        return translate(key);
    }

    /** The shipped default of the key; see {@link #getDefaultString(String)}. */
    public String getDefaultText(String key) {
        return getDefaultString(key);
    }

    /**
     * The items of a comma separated value, each trimmed; no items when there is no value.
     */
    public String[] getStringArray(String key) {
        return ColorFormatter.split(getProperty(key));
    }

    /**
     * True only for the value "true", in any letter case.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(trim(getProperty(key)));
    }

    /**
     * True when the setting named by the key ("<item>.project") says that the item is kept with
     * each project rather than for the user.
     */
    public boolean isProjectSpecific(String key) {
        return getBoolean(key);
    }

    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    /**
     * 0 when there is no value or it is not a whole number.
     */
    public int getInt(String key) {
        String value = trim(getProperty(key));
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public int getCount(String key) {
        return getInt(key);
    }

    /** The whole number stored for the key; see {@link #getInt(String)}. */
    public int getStoredInt(String key) {
        return getInt(key);
    }

    /**
     * 0.0 when there is no value or it is not a number.
     */
    public double getDouble(String key) {
        String value = trim(getProperty(key));
        if (value == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public double getNumber(String key) {
        return getDouble(key);
    }

    /**
     * The colour of a value written as "#RRGGBB" or "r,g,b"; null when there is none.
     */
    public ColorValue getColor(String key) {
        Color color = ColorFormatter.parse(getProperty(key));
        return color != null ? new ColorValue(color) : null;
    }

    /**
     * The kind of a value: "boolean", "int", "double", "color" or "text". A key "key.type" in the
     * defaults names it; otherwise it is taken from the value itself.
     */
    public String getType(String key) {
        String declared = getDefaultString(key + ".type");
        if (declared != null) {
            return declared.trim();
        }
        String value = trim(getProperty(key));
        if (value == null) {
            return "text";
        }
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return "boolean";
        }
        if (value.matches("[-+]?\\d+")) {
            return "int";
        }
        if (value.matches("[-+]?\\d*\\.\\d+([eE][-+]?\\d+)?")) {
            return "double";
        }
        if (value.matches("#[0-9a-fA-F]{6}")) {
            return "color";
        }
        return "text";
    }

    /**
     * The choices of a setting chosen from a list, from "target.options" (comma separated).
     */
    public String[] getOptions(String target) {
        return ColorFormatter.split(getProperty(target + ".options"));
    }

    /**
     * Sets a value for this session; save writes it out. A null value removes the user's value,
     * so the default applies again.
     */
    public void setProperty(String key, String value) {
        String old;
        synchronized (UserSettings.class) {
            old = getProperty(key);
            if (value == null) {
                values.remove(key);
            } else {
                values.setProperty(key, value);
            }
        }
        changes.firePropertyChange(key, old, value);
    }

    public void setString(String key, String value) {
        setProperty(key, value);
    }

    /** The same as {@link #setString(String, String)}. */
    public void putString(String key, String value) {
        setProperty(key, value);
    }

    /**
     * Stores the value's text; null removes the user's value.
     */
    public void setValue(String key, Object value) {
        setProperty(key, value == null ? null : String.valueOf(value));
    }

    /** The same as {@link #setValue(String, Object)}: the application's preferences are these settings. */
    @Override
    public void put(String key, Object value) {
        setValue(key, value);
    }

    public void setBoolean(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public void setInt(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    /**
     * Tells the listeners that a setting changed without storing anything.
     */
    public void firePropertyChange(String key, Object oldValue, Object newValue) {
        changes.firePropertyChange(key, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    /**
     * Reads the settings again from the files, dropping values set and not saved.
     */
    public void refresh() {
        load();
    }

    /**
     * Writes the values the user set to the configuration folder, creating it when needed.
     */
    public void save() {
        File file = getUserFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            LOG.error("settings folder {} could not be created", dir);
            return;
        }
        Properties copy = new Properties();
        synchronized (UserSettings.class) {
            copy.putAll(values);
        }
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            copy.store(out, "user settings");
        } catch (IOException e) {
            LOG.error("settings {} could not be written", file, e);
        }
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }
}
