package net.dalvavo.project;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A preference category of a part of the program, named by the base name of its bundle. Its
 * display name is the bundle's "category.name", or its key when the bundle has none.
 */
public class PreferenceProvider extends PreferenceCategory {

	private final String bundleBaseName;

	private final String key;

	/**
	 * @param name the name of the part of the program: its bundle is "name.Preferences"
	 * @param key the key the preferences are stored under
	 */
	public PreferenceProvider(String name, String key) {
		this.bundleBaseName = name + ".Preferences";
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getDisplayName() {
		try {
			return getResourceBundle().getString("category.name");
		} catch (MissingResourceException e) {
			return key;
		}
	}

	@Override
	public ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle(bundleBaseName);
	}
}
