package net.dalvavo.jmodel;

/**
 * Keys of colour settings. The opacity of a colour is kept under a key of its own beside the
 * colour: "fill.color" has its alpha under "fill.alpha", any other key "k" under "k.alpha".
 */
public final class ColorKeyUtil {
    private static final String COLOR_SUFFIX = "color";
    private static final String ALPHA_SUFFIX = "alpha";

    private ColorKeyUtil() {
    }

    /**
     * The key under which the alpha of the colour stored under colorKey is kept.
     */
    public static String getAlphaKey(String colorKey) {
        if (colorKey.endsWith("." + COLOR_SUFFIX)) {
            return colorKey.substring(0, colorKey.length() - COLOR_SUFFIX.length()) + ALPHA_SUFFIX;
        }
        return colorKey + "." + ALPHA_SUFFIX;
    }
}
