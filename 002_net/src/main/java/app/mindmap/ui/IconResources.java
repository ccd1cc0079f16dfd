package app.mindmap.ui;

/**
 * The resource paths of the built-in icons that mind map topics and presentations show.
 */
public final class IconResources {

	private static final String FOLDER = "icons/";

	private static final String EXTENSION = ".png";

	private IconResources() {
	}

	/**
	 * The resource path of the icon: "icons/NAME.png" for a bare name such as "check"; a name
	 * that already is a path (with a folder or an extension) stays as it is.
	 */
	public static String toResource(String iconName) {
		if (iconName == null || iconName.isEmpty()) {
			return iconName;
		}
		if (iconName.indexOf('/') >= 0 || iconName.indexOf('.') >= 0) {
			return iconName;
		}
		return FOLDER + iconName + EXTENSION;
	}
}
