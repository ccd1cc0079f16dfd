package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports states the code does not expect, such as an item of a kind a layout cannot place.
 */
public final class Diagnostics {

	private static final Logger LOG = LoggerFactory.getLogger(Diagnostics.class);

	private Diagnostics() {
	}

	/**
	 * Logs, with the place it was called from, that an unexpected state was met; the caller goes
	 * on.
	 */
	public static void reportUnexpected() {
		LOG.warn("Unexpected state", new IllegalStateException("unexpected state"));
	}
}
