package app.ui.property;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs states of the property tabs that should not occur.
 */
public final class DebugLog {

    private static final Logger LOG = LoggerFactory.getLogger(DebugLog.class);

    private DebugLog() {
    }

    public static void warn(String message) {
        LOG.warn(message);
    }

    /** Logs, with the place it was called from, that an unexpected state was met. */
    public static void unexpected() {
        LOG.warn("Unexpected state", new IllegalStateException("unexpected state"));
    }
}
