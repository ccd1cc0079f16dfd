package app.ui;

/**
 * Whether diagram elements are drawn with a shadow (the preference "shadow.on.elements").
 */
public final class ShadowElements {

    private static volatile boolean enabled;

    private ShadowElements() {
    }

    public static void setEnabled(boolean enabled) {
        ShadowElements.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
