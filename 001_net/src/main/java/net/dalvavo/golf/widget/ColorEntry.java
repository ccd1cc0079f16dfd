package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * A color of the palette or the settings.
 */
public interface ColorEntry {
    public Color toColor();
}
