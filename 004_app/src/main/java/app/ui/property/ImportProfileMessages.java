/*
 * Holds the localized message strings for a profile import job, set up once when the class loads.
 */
package app.ui.property;

import org.eclipse.osgi.util.NLS;

public class ImportProfileMessages extends NLS {
	private static final String BUNDLE_NAME = "net.dalvavo.uml2.uml.profile.importer.messages"; //$NON-NLS-1$

	/**
	 * Private so no instance is made; every field is static.
	 */
	private ImportProfileMessages() {
	}

	static {
		// The fields declared below have no initializers, so values given to them here are not
		// reset when their declarations are reached.
		NlsInitializer.initializeMessages(BUNDLE_NAME, ImportProfileMessages.class, "uml.profile.importer");
	}

	public static String ImportProfileJob_name;
	public static String ImportProfileJob_loadFail;
	public static String ImportProfileJob_noneProfile;
	public static String ImportProfileJob_applyFail;
	public static String ImportProfileJob_taskName;
	public static String ImportProfileJob_duplicateURI;
	public static String ImportProfileJob_duplicateName;
	public static String ImportProfileJob_meaninglessElement;
	public static String ImportProfileJob_unsupportedNsURI;
	public static String ImportProfileJob_unexpectedError;
}
