package app.mindmap.ui;

import java.awt.Frame;

import app.menu.handlers.Messages;
import app.ui.property.AppContext;
import app.ui.property.ConfigReader;
import app.ui.property.Resources;
import common.MessageBundle;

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

	/**
	 * The application's messages, as getBundle.
	 */
	public static ConfigReader getMessages() {
		return Resources.getMessages();
	}

	/**
	 * The texts of the dialogs, which are part of the application's messages.
	 */
	public static ConfigReader getResources() {
		return Resources.getMessages();
	}

	/**
	 * The settings of the program (defaults and the values the user changed).
	 */
	public static MessageBundle getSettings() {
		return Messages.getInstance();
	}

	/**
	 * The texts of the icon dialogs, which are part of the application's messages.
	 */
	public static MessageBundle getIconResources() {
		return Messages.getBundle();
	}

	/**
	 * The title of the colour picker.
	 */
	public static String getPickerTitle() {
		return Resources.getMessages().getString("ui.dialog.color_chooser.title");
	}

	/**
	 * The main window: the first frame shown; null before any is.
	 */
	public static Frame getMainFrame() {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing()) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * The working directory of the program.
	 */
	public static String getWorkDir() {
		return AppContext.getWorkDir();
	}

	public static String getWorkDirectory() {
		return getWorkDir();
	}

	/** True where dialogs put Cancel before OK. */
	public static boolean isCancelButtonFirst() {
		return Resources.isCancelButtonFirst();
	}

	/** True where dialogs put their buttons in the reverse order (Cancel before OK). */
	public static boolean isReversedButtonOrder() {
		return Resources.isButtonOrderReversed();
	}

	public static boolean isRightToLeft() {
		return Resources.isRightToLeft();
	}
}
