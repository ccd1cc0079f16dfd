package net.dalvavo.jomt.jutil;

/**
 * Where the error log of the running application is written.
 */
public final class ErrorLogUtil {

    private ErrorLogUtil() {
    }

    /**
     * The path of the log file that start-up opens for the error and debug output.
     */
    public static String getErrorLogPath() {
        return DebugLogInfo.getLogFile().getPath();
    }
}
