package app.menu.handlers;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Function;

/**
 * Texts that replace the application's own messages. The initializer supplies bundles found in
 * the installation folder; a key they hold wins over the shipped message of the same key.
 */
public class OverridingResourceBundle {

    private static volatile Function<Locale, ResourceBundle> bundleSupplier;

    /**
     * @param supplier gives the overriding bundle of a locale, or null when there is none
     */
    public static void setBundleSupplier(Function<Locale, ResourceBundle> supplier) {
        bundleSupplier = supplier;
    }

    /**
     * @return the overriding text of the key in the default locale, or null when none
     */
    static String lookup(String key) {
        Function<Locale, ResourceBundle> supplier = bundleSupplier;
        if (supplier == null) {
            return null;
        }
        ResourceBundle bundle = supplier.apply(Locale.getDefault());
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException | ClassCastException e) {
            return null;
        }
    }
}
