/*
 * Preference category with the key ui and the display name UI, whose texts come from the
 * net.dalvavo.ui.Preferences bundle; it reports itself as not visible for any project.
 */
package app.ui;

import java.util.ResourceBundle;

import net.dalvavo.project.PreferenceCategory;
import net.dalvavo.project.Project;

public class UiProjectPreferences extends PreferenceCategory {
	@Override
	public boolean isVisibleFor(Project dalvavoProject) {
		return false;
	}

	@Override
	public String getDisplayName() {
		return "UI";
	}

	@Override
	public String getKey() {
		return "ui";
	}

	@Override
	public ResourceBundle getResourceBundle() {
		// ResourceBundle.getBundle throws MissingResourceException when no such bundle can be
		// found.
		return ResourceBundle.getBundle("net.dalvavo.ui.Preferences");
	}
}
