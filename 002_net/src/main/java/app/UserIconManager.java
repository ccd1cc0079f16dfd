package app;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.menu.handlers.MessageResources;

/**
 * Holds the icons the user added, kept in "usericons.properties" in the configuration directory;
 * they are read when first asked for.
 */
public final class UserIconManager {

	private static final Logger logger = LoggerFactory.getLogger(UserIconManager.class);

	private static final UserIconManager INSTANCE = new UserIconManager();

	private UserIconSet set;

	private boolean loadFailed;

	private UserIconManager() {
	}

	public static UserIconManager getInstance() {
		return INSTANCE;
	}

	/** The icons the user added. */
	public synchronized UserIconSet getUserIconSet() {
		if (set == null) {
			set = new UserIconSet(new File(MessageResources.getConfigLocation(), "usericons.properties"));
			try {
				set.load();
			} catch (IOException e) {
				logger.error("The user icons cannot be read", e);
				loadFailed = true;
			}
		}
		return set;
	}

	/** The same set as {@link #getUserIconSet()}. */
	public UserIconSet getCurrentSet() {
		return getUserIconSet();
	}

	/**
	 * Writes the icons to their file.
	 *
	 * @throws IOException when the file cannot be written
	 */
	public synchronized void save() throws IOException {
		UserIconSet current = getUserIconSet();
		if (loadFailed) {
			throw new IOException("The user icons were not read, so their file is left unchanged");
		}
		current.save();
	}
}
