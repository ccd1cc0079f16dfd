/*
 * Holds the localized text for the type-selection dialog, filled from the named message bundle
 * when the class is first loaded.
 */
package app.ui.property;

import org.eclipse.osgi.util.NLS;

public class TypeSelectionMessages extends NLS {
	private static final String bundleName = "net.dalvavo.uml2.uml.ui.messages"; //$NON-NLS-1$

	public static String TypeSelectionDialog_selectType;

	static {
		NlsInitializer.initializeMessages(bundleName, TypeSelectionMessages.class);
	}

	private TypeSelectionMessages() {
	}
}
