package app;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import java.awt.Color;

import net.dalvavo.golf.widget.ColorEntry;
import net.dalvavo.golf.widget.ColorValue;

/**
 * Settings by key: values the user set, over default values. Setting a value tells the listeners
 * with a property change event whose source is this store, named by the key.
 */
public class PreferenceStore {

    private static final String DEFAULT_SETTINGS = "/app/menu/handlers/settings.properties";

    /**
     * The shipped defaults, and the listeners of the application's preferences; those preferences
     * are the user's settings (UserSettings, Messages.preferences), which tell these listeners.
     */
    public static final PreferenceStore instance = new PreferenceStore(defaultSettings());

    /**
     * The application's default settings, as shipped with it.
     */
    private static Properties defaultSettings() {
        Properties defaults = new Properties();
        try (InputStream in = PreferenceStore.class.getResourceAsStream(DEFAULT_SETTINGS)) {
            if (in != null) {
                defaults.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("default settings could not be read", e);
        }
        return defaults;
    }

    private final Properties defaults;

    private final Map<String, Object> userValues = new HashMap<>();

    /** The listeners of the store; the user's settings (UserSettings) tell theirs too. */
    public final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public PreferenceStore() {
        this(new Properties());
    }

    /**
     * @param defaults the values used for keys the user has not set
     */
    public PreferenceStore(Properties defaults) {
        this.defaults = Objects.requireNonNull(defaults, "defaults");
    }

    /**
     * The user's value as text, or the default when the user set none; null when neither exists.
     */
    public synchronized String getString(String key) {
        Object value = userValues.get(key);
        return value != null ? value.toString() : defaults.getProperty(key);
    }

    /**
     * Same as {@link #getString(String)}.
     */
    public String get(String key) {
        return getString(key);
    }

    /**
     * Only the value the user set, as text; empty when the user set none.
     */
    public synchronized String getUserString(String key) {
        Object value = userValues.get(key);
        return value != null ? value.toString() : "";
    }

    /**
     * True only for the text "true" in any case.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * @throws NumberFormatException when the value is missing or not an integer
     */
    public int getInt(String key) {
        return Integer.parseInt(Objects.requireNonNull(getString(key), key).trim());
    }

    /**
     * @throws NumberFormatException when the value is missing or not a number
     */
    public double getDouble(String key) {
        return Double.parseDouble(Objects.requireNonNull(getString(key), key).trim());
    }

    /**
     * The value as a color: a color set as such, or text like "#rrggbb"; null when missing or
     * not a color.
     */
    public ColorValue getColor(String key) {
        Object value;
        synchronized (this) {
            value = userValues.get(key);
        }
        if (value instanceof ColorValue) {
            return (ColorValue) value;
        }
        if (value instanceof ColorEntry) {
            return new ColorValue(((ColorEntry) value).toColor());
        }
        if (value instanceof Color) {
            return new ColorValue((Color) value);
        }
        return ColorValue.parse(getString(key));
    }

    /**
     * Sets the user's value and tells the listeners; null removes the user's value.
     */
    public void put(String key, Object value) {
        Object oldValue;
        synchronized (this) {
            oldValue = value != null ? userValues.put(key, value) : userValues.remove(key);
        }
        changeSupport.firePropertyChange(key, oldValue, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
