package app.ui;

import java.util.Properties;

/**
 * Settings kept as properties, read as texts and flags.
 */
public abstract class BaseProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * The own entry of the key, or null when there is none.
	 */
	public String getString(String key) {
		return getProperty(key);
	}

	/**
	 * True for the text "true" (case and surrounding blanks ignored), false for anything else
	 * and for null.
	 */
	protected static boolean toBoolean(String value) {
		return value != null && Boolean.parseBoolean(value.trim());
	}
}
