package app.menu.handlers;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import common.MessageBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message texts of one bundle in the user's language. A text supplied by
 * OverridingResourceBundle comes first. A key with no text gives the key itself, so a missing
 * text shows up in the interface instead of failing it.
 */
public class Preferences2 implements MessageBundle {
    private static final Logger LOG = LoggerFactory.getLogger(Preferences2.class);

    private final ResourceBundle bundle;

    /**
     * @param baseName the bundle's base name, e.g. "app.menu.handlers.messages"
     */
    public Preferences2(String baseName) {
        this(baseName, Locale.getDefault());
    }

    public Preferences2(String baseName, Locale locale) {
        ResourceBundle loaded = null;
        try {
            loaded = ResourceBundle.getBundle(baseName, locale, Preferences2.class.getClassLoader());
        } catch (MissingResourceException e) {
            LOG.error("message bundle {} not found", baseName);
        }
        this.bundle = loaded;
    }

    public boolean containsKey(String key) {
        return OverridingResourceBundle.lookup(key) != null || (bundle != null && bundle.containsKey(key));
    }

    @Override
    public String getString(String key) {
        String text = OverridingResourceBundle.lookup(key);
        if (text != null) {
            return text;
        }
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        LOG.debug("no message for {}", key);
        return key;
    }

    /**
     * The comma separated list stored under the key, trimmed; empty when the key has no text.
     */
    public String[] getStringArray(String key) {
        if (!containsKey(key)) {
            return new String[0];
        }
        return ColorFormatter.split(getString(key));
    }
}
