package app;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The icons the user added, for the commands that change them.
 */
public final class IconService {

	private static final Logger logger = LoggerFactory.getLogger(IconService.class);

	private static final IconService INSTANCE = new IconService();

	private IconService() {
	}

	public static IconService getInstance() {
		return INSTANCE;
	}

	/** The icons, to look them up and remove them. */
	public IconRepository getRepository() {
		return UserIconManager.getInstance().getUserIconSet();
	}

	/**
	 * Writes the icons to their file, as part of the work of the transaction; a failure is logged.
	 * The icons are kept outside the model, so the transaction does not undo the writing.
	 */
	public void save(Object transaction) {
		try {
			UserIconManager.getInstance().save();
		} catch (IOException e) {
			logger.error("The user icons cannot be written", e);
		}
	}
}
