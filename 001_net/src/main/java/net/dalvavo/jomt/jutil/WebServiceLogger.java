/*
 * Lazily created shared logger that sends web service errors to the class logger and also prints
 * them, with a marker line and the stack trace, to a writer. The writer must be set through
 * setWriter before logError is called.
 */
package net.dalvavo.jomt.jutil;

import java.io.PrintWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceLogger {

    private static final Logger logger = LoggerFactory.getLogger(WebServiceLogger.class);

    private static WebServiceLogger instance;

    private PrintWriter writer;

    public static WebServiceLogger getInstance() {
        if (instance == null) {
            instance = new WebServiceLogger();
        }
        return instance;
    }

    public void setWriter(PrintWriter writer) {
        this.writer = writer;
    }

    public void logError(Throwable e) {
        logger.error("error has occurred.", e);
        writer.println("[WebServiceLogger]");
        e.printStackTrace(writer);
        // Flushed so the trace is written out at once.
        writer.flush();
    }

}
