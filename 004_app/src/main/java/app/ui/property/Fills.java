package app.ui.property;

import java.awt.Color;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.FillStyle;

/**
 * Makes the fill styles shapes are painted with.
 */
public final class Fills {

    private static final Fills INSTANCE = new Fills();

    private Fills() {
    }

    public static Fills getInstance() {
        return INSTANCE;
    }

    /** A fill of one color. */
    public FillStyle solid(Color color) {
        return new ColorValue(color);
    }
}
