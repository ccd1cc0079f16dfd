/*
 * Hands out one shared instance that turns AWT colors into the widget color type that widgets draw
 * with.
 */
package app.ui;

import java.awt.Color;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.WidgetColor;

/**
 * Makes the colors that widgets draw with.
 */
public final class Colors {

    private static final Colors INSTANCE = new Colors();

    private Colors() {
    }

    public static Colors getInstance() {
        return INSTANCE;
    }

    /**
     * Each call makes a new ColorValue from the given color.
     */
    public WidgetColor createColor(Color color) {
        return new ColorValue(color);
    }
}
