package app.ui;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads message bundles by base name.
 */
public final class ResourceBundles {

	private ResourceBundles() {
	}

	/**
	 * Loads the bundle for the default locale from the class path.
	 *
	 * @throws java.util.MissingResourceException when no bundle of that name exists
	 */
	public static ResourceBundle loadBundle(String baseName) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ResourceBundles.class.getClassLoader();
		}
		return ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
	}
}
