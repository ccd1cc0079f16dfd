package app;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;

/**
 * The state of the program's windows and platform, as the views need it.
 */
public final class ViewState {

	private ViewState() {
	}

	/**
	 * @return whether one of the program's windows is the active window
	 */
	public static boolean isActive() {
		return !GraphicsEnvironment.isHeadless()
				&& KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() != null;
	}

	public static boolean isMacPlatform() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}
