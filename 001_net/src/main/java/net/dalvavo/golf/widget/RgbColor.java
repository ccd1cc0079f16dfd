package net.dalvavo.golf.widget;

import java.awt.Color;

/**
 * A color by its red, green and blue parts (0 to 255 each), without transparency. Two are equal
 * when their parts are.
 */
public final class RgbColor {

    private final int red;

    private final int green;

    private final int blue;

    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** The red, green and blue parts of the color; its transparency is dropped. */
    public RgbColor(Color color) {
        this(color.getRed(), color.getGreen(), color.getBlue());
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RgbColor)) {
            return false;
        }
        RgbColor color = (RgbColor) other;
        return red == color.red && green == color.green && blue == color.blue;
    }

    @Override
    public int hashCode() {
        return (red << 16) | (green << 8) | blue;
    }

    @Override
    public String toString() {
        return String.format("#%02x%02x%02x", red, green, blue);
    }
}
