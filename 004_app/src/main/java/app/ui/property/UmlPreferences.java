/*
 * Registers a preference provider under the two given identifiers and supplies its resource bundle
 * for the default locale.
 */
package app.ui.property;

import java.util.Locale;
import java.util.ResourceBundle;

import net.dalvavo.project.PreferenceProvider;

public class UmlPreferences extends PreferenceProvider {
	public UmlPreferences() {
		super("net.dalvavo.uml2.uml", "uml");
	}

	@Override
	public ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle("net.dalvavo.uml2.uml.ui.Preferences", Locale.getDefault());
	}

}
