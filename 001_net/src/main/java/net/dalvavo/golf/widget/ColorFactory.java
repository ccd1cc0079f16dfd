package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * Makes the color values the widgets and styles take from colors.
 */
public class ColorFactory {

    private static final ColorFactory INSTANCE = new ColorFactory();

    public static ColorFactory getInstance() {
        return INSTANCE;
    }

    /** The color value of the color; null for null. */
    public ColorValue create(Color color) {
        return color == null ? null : new ColorValue(color);
    }

    /** The same as {@link #create(Color)}. */
    public ColorValue createColor(Color color) {
        return create(color);
    }
}
