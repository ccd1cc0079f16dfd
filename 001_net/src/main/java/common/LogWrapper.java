package common;

import org.slf4j.Logger;

/**
 * Writes trace messages of a class to its logger, at debug level with the calling thread.
 */
public class LogWrapper {
    private final Logger logger;

    public LogWrapper(Logger logger) {
        this.logger = logger;
    }

    public void log(String message) {
        if (logger.isDebugEnabled()) {
            logger.debug("[{}] {}", Thread.currentThread().getName(), message);
        }
    }
}
