package app;

import app.menu.handlers.Messages;

/**
 * Holds the application-wide view options of the main window.
 */
public class ApplicationHolder {

	public static final ApplicationHolder instance = new ApplicationHolder();

	/**
	 * True when no splash screen is shown at the start: asked for with the system property
	 * "nosplash", or when there is no display.
	 */
	public static boolean noSplash = Boolean.getBoolean("nosplash") || java.awt.GraphicsEnvironment.isHeadless();

	/**
	 * @return whether the contents of all editor tabs stay visible, not only the selected one's
	 *         (setting ui.tab.show_all_contents)
	 */
	public boolean isShowAllContents() {
		return Messages.settings.getBoolean("ui.tab.show_all_contents");
	}
}
