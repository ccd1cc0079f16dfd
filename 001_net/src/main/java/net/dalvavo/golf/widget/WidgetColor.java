package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * A color setting: its stored value and the AWT color it stands for.
 */
public interface WidgetColor extends ColorEntry {
    /**
     * The stored form of the color, such as "#ff8000".
     */
    public String getValue();

    public default Color toAwtColor() {
        return toColor();
    }
}
