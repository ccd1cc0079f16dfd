package net.dalvavo.jomt.jutil;

/**
 * Turns setting values into labels for display.
 */
public final class LabelUtil {

    private LabelUtil() {
    }

    /**
     * Null gives an empty label; otherwise the value trimmed, e.g. " Pro " gives "Pro".
     */
    public static String toLabel(String value) {
        return value == null ? "" : value.trim();
    }
}
