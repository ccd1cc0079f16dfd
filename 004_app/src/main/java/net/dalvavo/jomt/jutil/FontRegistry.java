package net.dalvavo.jomt.jutil;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

/**
 * The fonts installed on this machine and the default diagram font.
 */
public final class FontRegistry {

    private FontRegistry() {
    }

    public static FontInfo getDefaultFont() {
        return FontUtil.getDefaultFont();
    }

    /**
     * True when a font family of that name is installed. Java's logical families (Dialog,
     * SansSerif, ...) always count as installed.
     */
    public static boolean isAvailable(String family) {
        if (family == null) {
            return false;
        }
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        return Arrays.asList(families).contains(family);
    }
}
