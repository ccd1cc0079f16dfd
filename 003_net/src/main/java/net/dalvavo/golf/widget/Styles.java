package net.dalvavo.golf.widget;

import java.awt.Color;
import java.awt.Paint;

/**
 * Makes the paints shapes are filled and stroked with.
 */
public final class Styles {
    private static final Styles INSTANCE = new Styles();

    private Styles() {
    }

    public static Styles instance() {
        return INSTANCE;
    }

    /**
     * A paint of one plain color.
     */
    public Paint solid(Color color) {
        return color;
    }
}
