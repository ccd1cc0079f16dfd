package app;

import org.eclipse.osgi.util.NLS;

/**
 * Labels of the licence information, filled from the bundle "app.license_labels" when the class
 * loads.
 */
public class LicenseLabels extends NLS {

	private static final String BUNDLE_NAME = "app.license_labels"; //$NON-NLS-1$

	public static String LicenseDialog_product_release_label;

	static {
		NLS.initializeMessages(BUNDLE_NAME, LicenseLabels.class);
	}

	private LicenseLabels() {
	}
}
