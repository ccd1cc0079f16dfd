package net.dalvavo.jomt.jview;

/**
 * Gaps between the parts of the cells of the property tables, in pixels.
 */
public final class LayoutConstants {

    /** Between an icon and its text. */
    public static final int horizontalGap = 4;

    /** Above and below the parts. */
    public static final int verticalGap = 0;

    private LayoutConstants() {
    }
}
