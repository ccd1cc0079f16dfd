package common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The log of internal errors: states the program should never reach, such as a command run
 * without the parameters it needs. They go to the log only, never to the user.
 */
public final class InternalLog {
	private static final Logger LOG = LoggerFactory.getLogger(InternalLog.class);

	private InternalLog() {
	}

	public static void error(String message) {
		LOG.error(message);
	}
}
