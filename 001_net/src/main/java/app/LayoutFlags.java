package app;

import app.menu.handlers.Messages;

/**
 * Layout switches of the main window, read from the settings.
 */
public final class LayoutFlags {

	private LayoutFlags() {
	}

	/**
	 * @return whether the editor tabs get a fixed preferred size instead of a measured one
	 *         (setting ui.tab.fixed_size)
	 */
	public static boolean isFixedTabSize() {
		return Messages.settings.getBoolean("ui.tab.fixed_size");
	}
}
