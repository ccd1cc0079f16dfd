package app.ui;

/**
 * Whether lines between diagram elements are drawn with a shadow (the preference
 * "shadow.on.lines").
 */
public final class ShadowLines {

    private static volatile boolean enabled;

    private ShadowLines() {
    }

    public static void setEnabled(boolean enabled) {
        ShadowLines.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
