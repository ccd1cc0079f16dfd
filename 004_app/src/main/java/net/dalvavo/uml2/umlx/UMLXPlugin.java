package net.dalvavo.uml2.umlx;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of the UML extensions of the program, read from
 * net/dalvavo/uml2/umlx/plugin.properties.
 */
public final class UMLXPlugin {

	public static final UMLXPlugin plugin = new UMLXPlugin();

	private final ResourceBundle bundle = ResourceBundle.getBundle("net.dalvavo.uml2.umlx.plugin");

	private UMLXPlugin() {
	}

	/**
	 * The text of the key with the arguments put in for {0}, {1} and so on.
	 *
	 * @throws java.util.MissingResourceException when there is no text for the key
	 */
	public String getString(String key, Object[] arguments) {
		return MessageFormat.format(bundle.getString(key), arguments);
	}
}
