package app.ui.property;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the profile tab of the property view. Each field gets the message whose
 * key is its name, from the bundle app.ui.property.messages.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "app.ui.property.messages"; //$NON-NLS-1$

	public static String button_delete_label;
	public static String button_import_label;
	public static String property_view_tab_profile_label;
	public static String property_view_tab_profile_selection_label;
	public static String property_view_tab_stereotypes_label;
	public static String property_view_table_header_profile_uri_label;

	static {
		NlsInitializer.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
