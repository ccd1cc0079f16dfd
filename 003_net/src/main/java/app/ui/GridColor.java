/*
 * Wraps one AWT color, fixed at construction, as a color entry that a diagram grid can use.
 */
package app.ui;

import java.awt.Color;

import net.dalvavo.golf.widget.ColorEntry;

/**
 * The color of a diagram grid.
 */
public class GridColor implements ColorEntry {

    private final Color color;

    public GridColor(Color color) {
        this.color = color;
    }

    @Override
    public Color toColor() {
        return color;
    }
}
