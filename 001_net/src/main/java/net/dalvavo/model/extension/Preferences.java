package net.dalvavo.model.extension;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;

/**
 * Settings stored in a model: values by key, kept as text, and the facet the settings apply to.
 */
public interface Preferences extends EObject {

	/**
	 * The stored values by key.
	 */
	EMap<String, String> getEntries();

	/**
	 * The symbolic name of the active facet, or null when none is set.
	 */
	String getActiveFacet();

	void setActiveFacet(String symbolicName);

	/**
	 * The text stored under the key, or null.
	 */
	String getStringValue(String key);

	/**
	 * Stores the text under the key; null removes the key.
	 */
	void setStringValue(String key, String value);

	/**
	 * The same as {@link #getStringValue(String)}.
	 */
	String getProperty(String key);

	/**
	 * The same as {@link #setStringValue(String, String)}.
	 */
	void setProperty(String key, String value);

	/**
	 * The same as {@link #getStringValue(String)}.
	 */
	String getValue(String key);

	/**
	 * The text stored under the key read as a boolean, or the default value when nothing is
	 * stored.
	 */
	boolean getBoolean(String key, boolean defaultValue);

	/**
	 * The value stored under the key read as a value of the data type, or the default value when
	 * nothing is stored.
	 */
	Object getValue(String key, EDataType dataType, Object defaultValue);

	/**
	 * Stores the value under the key written as text of the data type; null removes the key.
	 */
	void setValue(String key, EDataType dataType, Object value);
	/**
	 * The value stored under the key, or the default when there is none.
	 */
	default String getValueOrDefault(String key, String defaultValue) {
		String value = getValue(key);
		return value != null ? value : defaultValue;
	}
}
