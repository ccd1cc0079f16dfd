package app.ui.property;

/**
 * The texts of the project view and its popup menus.
 */
public final class ProjectViewMessages {

	private ProjectViewMessages() {
	}

	/**
	 * The project view bundle; a key it lacks reads as null.
	 */
	public static ConfigReader getBundle() {
		return Resources.getProjectViewBundle();
	}
}
