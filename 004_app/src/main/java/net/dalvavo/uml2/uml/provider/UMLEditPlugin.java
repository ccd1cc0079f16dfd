package net.dalvavo.uml2.uml.provider;

import java.util.ResourceBundle;

/**
 * The texts of the UML model's items, such as "_UI_Class_type", read from
 * net/dalvavo/uml2/uml/provider/plugin.properties.
 */
public final class UMLEditPlugin {

	public static final UMLEditPlugin INSTANCE = new UMLEditPlugin();

	private final ResourceBundle bundle = ResourceBundle.getBundle("net.dalvavo.uml2.uml.provider.plugin");

	private UMLEditPlugin() {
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
