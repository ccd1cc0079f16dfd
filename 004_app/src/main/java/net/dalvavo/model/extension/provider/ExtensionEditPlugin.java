package net.dalvavo.model.extension.provider;

import java.util.ResourceBundle;

/**
 * The texts of the items of the model extensions, read from
 * net/dalvavo/model/extension/provider/plugin.properties.
 */
public final class ExtensionEditPlugin {

	public static final ExtensionEditPlugin INSTANCE = new ExtensionEditPlugin();

	private final ResourceBundle bundle = ResourceBundle.getBundle("net.dalvavo.model.extension.provider.plugin");

	private ExtensionEditPlugin() {
	}

	/**
	 * The text of the key.
	 *
	 * @throws java.util.MissingResourceException when there is none
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}
}
