package net.dalvavo.jomt.jutil;

import java.io.File;

/**
 * The debug log written at start-up.
 */
public final class DebugLogInfo {

    private static final String LOG_FILE_NAME = "dalvavo_debug.log";

    private DebugLogInfo() {
    }

    /**
     * The log lives in the ".dalvavo" folder of the user's home directory, which is created when
     * missing.
     */
    public static File getLogFile() {
        File dir = new File(System.getProperty("user.home"), ".dalvavo");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, LOG_FILE_NAME);
    }

    /**
     * The heading line of the log: application and Java runtime.
     */
    public static String getTitle() {
        return "dalvavo debug log (Java " + System.getProperty("java.version") + ", "
                + System.getProperty("java.vendor") + ", " + System.getProperty("os.name") + " "
                + System.getProperty("os.version") + ")";
    }
}
