package net.dalvavo.jmodel;

import java.util.regex.Pattern;

/**
 * Tells the forms of colour strings apart: "#RRGGBB" and "#AARRGGBB" (hexadecimal digits).
 */
public final class ColorStringUtil {
    private static final Pattern RGB = Pattern.compile("#[0-9A-Fa-f]{6}");
    private static final Pattern ARGB = Pattern.compile("#[0-9A-Fa-f]{8}");

    private ColorStringUtil() {
    }

    /** True for "#RRGGBB". */
    public static boolean isRgbColor(String value) {
        return value != null && RGB.matcher(value).matches();
    }

    /** True for "#AARRGGBB". */
    public static boolean isArgbColor(String value) {
        return value != null && ARGB.matcher(value).matches();
    }

    /** True when the colour string carries an alpha, that is, has the form "#AARRGGBB". */
    public static boolean hasAlpha(String value) {
        return isArgbColor(value);
    }
}
