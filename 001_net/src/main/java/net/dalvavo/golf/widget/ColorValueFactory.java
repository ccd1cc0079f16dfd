package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * Turns colors into the color values the commands set on diagram elements.
 */
public class ColorValueFactory {

    private static final ColorValueFactory INSTANCE = new ColorValueFactory();

    public static ColorValueFactory getInstance() {
        return INSTANCE;
    }

    /** The color value of the color; null for null. */
    public ColorValue valueOf(Color color) {
        return ColorFactory.getInstance().create(color);
    }
}
