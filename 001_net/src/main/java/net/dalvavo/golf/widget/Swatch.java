/*
 * Holds one AWT color as a palette entry and returns that same color from toColor.
 */
package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * One color of a palette.
 */
public class Swatch implements ColorEntry {
    private final Color color;

    public Swatch(Color color) {
        this.color = color;
    }

    @Override
    public Color toColor() {
        return color;
    }
}
