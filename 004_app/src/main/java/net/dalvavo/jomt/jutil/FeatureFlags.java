package net.dalvavo.jomt.jutil;

/**
 * Whether the hyperlink feature (the hyperlink tabs of the property views) is built in. The
 * property panes ask under several names; all answer the same flag.
 */
public final class FeatureFlags {

    /** Hyperlinks are part of every build of the program. */
    private static final boolean HYPERLINK = true;

    private FeatureFlags() {
    }

    public static boolean isHyperlinkEnabled() {
        return HYPERLINK;
    }

    public static boolean isHyperlinkAvailable() {
        return HYPERLINK;
    }

    public static boolean isHyperlinkSupported() {
        return HYPERLINK;
    }

    public static boolean isEnabled() {
        return HYPERLINK;
    }

    public static boolean isEnabledFlag() {
        return HYPERLINK;
    }

    public static boolean isFeatureEnabled() {
        return HYPERLINK;
    }
}
