package app;

import java.io.IOException;

import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import common.IconLibrary;

/**
 * The icons the user added, and the icons of the program by key.
 */
public final class IconRegistry {

	private static final Logger logger = LoggerFactory.getLogger(IconRegistry.class);

	private static final IconRegistry INSTANCE = new IconRegistry();

	private IconRegistry() {
	}

	public static IconRegistry getInstance() {
		return INSTANCE;
	}

	/** The icons the user added. */
	public IconList getIcons() {
		return UserIconManager.getInstance().getUserIconSet();
	}

	/**
	 * Writes the icons to their file, as part of the work of the session; a failure is logged. The
	 * icons are kept outside the model, so the session does not undo the writing.
	 */
	public void persist(Object session) {
		try {
			UserIconManager.getInstance().save();
		} catch (IOException e) {
			logger.error("The user icons cannot be written", e);
		}
	}

	/**
	 * The icon of the program under the key, an image path or URI on the class path; null when
	 * there is none.
	 */
	public static Icon find(String key) {
		Icon icon = IconLibrary.shared.getIcon(key);
		if (icon == null && key != null) {
			java.net.URL url = IconRegistry.class.getClassLoader().getResource(key);
			icon = url == null ? null : new javax.swing.ImageIcon(url);
		}
		return icon;
	}
}
