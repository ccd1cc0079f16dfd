package app.menu.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import common.MessageBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message texts of one or more bundles in the user's language; the bundle added first wins. A
 * text supplied by OverridingResourceBundle comes first. A key with no text gives the key itself, so a missing
 * text shows up in the interface instead of failing it.
 */
public class Preferences2 implements MessageBundle {
    private static final Logger LOG = LoggerFactory.getLogger(Preferences2.class);

    private final List<ResourceBundle> bundles = new ArrayList<>();

    private final Locale locale;

    /**
     * Texts with no bundle yet; bundles are added with {@link #addResource(String)}.
     */
    public Preferences2() {
        this.locale = Locale.getDefault();
    }

    /**
     * @param baseName the bundle's base name, e.g. "app.menu.handlers.messages"
     */
    public Preferences2(String baseName) {
        this(baseName, Locale.getDefault());
    }

    public Preferences2(String baseName, Locale locale) {
        this.locale = locale;
        addResource(baseName);
    }

    /**
     * Adds the bundle of the base name after those already held; a bundle that is not found is
     * logged and left out.
     */
    public void addResource(String baseName) {
        try {
            bundles.add(ResourceBundle.getBundle(baseName, locale, Preferences2.class.getClassLoader()));
        } catch (MissingResourceException e) {
            LOG.error("message bundle {} not found", baseName);
        }
    }

    private ResourceBundle bundleFor(String key) {
        for (ResourceBundle bundle : bundles) {
            if (bundle.containsKey(key)) {
                return bundle;
            }
        }
        return null;
    }

    public boolean containsKey(String key) {
        return OverridingResourceBundle.lookup(key) != null || bundleFor(key) != null;
    }

    @Override
    public String getString(String key) {
        String text = OverridingResourceBundle.lookup(key);
        if (text != null) {
            return text;
        }
        ResourceBundle bundle = bundleFor(key);
        if (bundle != null) {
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
