package net.dalvavo.project;

import net.dalvavo.model.extension.Preferences;

/**
 * Something that keeps its own preferences, such as a project or a facet.
 */
public interface PreferenceContainer {

	/**
	 * The preferences, or null when none have been stored yet.
	 */
	Preferences getPreferences();

	void setPreferences(Preferences preferences);
}
