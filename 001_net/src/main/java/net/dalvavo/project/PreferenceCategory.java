package net.dalvavo.project;

import java.util.ResourceBundle;

/**
 * A group of project preferences, listed under its display name and stored under its key. The
 * bundle gives the labels of its preferences.
 */
public abstract class PreferenceCategory {

	/** Whether the category is offered for the project; every one is, unless it says otherwise. */
	public boolean isVisibleFor(Project project) {
		return true;
	}

	public abstract String getDisplayName();

	/** The key the category's preferences are stored under. */
	public abstract String getKey();

	public abstract ResourceBundle getResourceBundle();
}
