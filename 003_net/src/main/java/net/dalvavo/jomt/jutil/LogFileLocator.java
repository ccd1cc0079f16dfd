/*
 * Tracks the log file name and builds the full path for it. The name is seeded from the
 * product.log_file setting and can be replaced at run time. The class also reports the file that
 * logback's FILE appender actually writes to.
 */
package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;

import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFileLocator {

    // default log file name taken from the settings
    private final static String defaultLogFileName =
            (Messages.getSettings().keys().size() == 0) ? "" : Messages.getSettings().getString("product.log_file");

    /**
     * Changed only by setLogFileName. getLogFilePath reads it on each call, so a new name takes
     * effect on the next path built.
     */
    private static String logFileName = defaultLogFileName;

    public static String getLogFileName() {
        return logFileName;
    }

    public static String getLogFilePath() {
        return getLogDirectory() + File.separator + logFileName;
    }

    private static String getLogDirectory() {
        String dir = Messages.getLogDirectoryPath();
        // Creates the directory when it is absent so that the returned path can be written. A
        // failed mkdirs is not reported.
        new File(dir).mkdirs();
        return dir;
    }

    public static String getAppenderFilePath() {
        Logger logbackRoot = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // Only logback's Logger exposes appenders, so any other SLF4J binding yields an empty
        // string.
        if (logbackRoot instanceof ch.qos.logback.classic.Logger) {
            ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger)logbackRoot;
            Appender appender = root.getAppender("FILE");
            if (appender instanceof FileAppender<?>) {
                String out = ((FileAppender<?>) appender).getFile();
                if (!Strings.isNullOrEmpty(out)) {
                    try {
                        // The canonical form resolves relative parts, so a configured
                        // logs/../app.log becomes an absolute path ending in app.log.
                        out = new File(out).getCanonicalPath();
                    } catch (IOException e) {
                        out = "";
                    }
                }
                // An appender without a file, or one whose path cannot be canonicalised, yields an
                // empty string rather than null.
                return Strings.nullToEmpty(out);
            }
        }
        return "";
    }

    /**
     * @param logFileName a log file name
     */
    public static void setLogFileName(String logFileName) {
        LogFileLocator.logFileName = logFileName;
    }
}
