package common;

import java.awt.Color;

/**
 * A color a feedback item is drawn in; its alpha makes it translucent.
 */
public final class ColorStyle {

    private final Color color;

    public ColorStyle(final Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
