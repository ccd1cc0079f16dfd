package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * The colors the diagrams are drawn with by default.
 */
public class ThemeColors {

    private static final ThemeColors INSTANCE = new ThemeColors();

    /** The fill of a shape that sets none: white. */
    private final ColorValue defaultFillColor = new ColorValue(Color.WHITE);

    public static ThemeColors getInstance() {
        return INSTANCE;
    }

    /** The fill color a shape is drawn with when it sets none. */
    public ColorValue getDefaultFillColor() {
        return defaultFillColor;
    }
}
