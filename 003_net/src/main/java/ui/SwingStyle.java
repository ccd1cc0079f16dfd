package ui;

import java.awt.Color;

import net.dalvavo.golf.widget.WidgetStyle;

/**
 * The look of a Swing window: its background colour.
 */
public class SwingStyle implements WidgetStyle {

    private final Color color;

    public SwingStyle(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
