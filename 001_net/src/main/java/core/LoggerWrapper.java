package core;

import org.slf4j.Logger;

/**
 * Holds the logger of a class for the helpers that log on its behalf.
 */
public class LoggerWrapper {

    private final Logger logger;

    public LoggerWrapper(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }
}
