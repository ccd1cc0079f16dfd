package app.mindmap.ui;

import app.ui.property.ConfigReader;
import app.ui.property.Resources;

/**
 * The message texts of the mind map views and the platform facts they depend on.
 */
public final class ResourceBundleHolder {

	private ResourceBundleHolder() {
	}

	/**
	 * The application's messages; a key they lack reads as null.
	 */
	public static ConfigReader getBundle() {
		return Resources.getInstance();
	}

	public static boolean isMac() {
		return Resources.isMac();
	}
}
