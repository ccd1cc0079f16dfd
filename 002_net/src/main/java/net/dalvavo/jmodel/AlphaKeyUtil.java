package net.dalvavo.jmodel;

/**
 * The keys under which colour opacities are kept; see ColorKeyUtil.
 */
public final class AlphaKeyUtil {
    private AlphaKeyUtil() {
    }

    public static String getAlphaKey(String colorKey) {
        return ColorKeyUtil.getAlphaKey(colorKey);
    }
}
