package app.ui.property;

/**
 * Switches for checks made while developing. Set from system properties when the program starts.
 */
public final class DebugFlags {

    /**
     * When true, an inconsistency found in a check throws instead of being reported to the user.
     * Set by the system property "app.debug.strict".
     */
    public static boolean strict = Boolean.getBoolean("app.debug.strict");

    private DebugFlags() {
    }
}
