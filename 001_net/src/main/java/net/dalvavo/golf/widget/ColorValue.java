package net.dalvavo.golf.widget;

import app.mindmap.ui.AlphaColor;
import java.awt.Color;

/**
 * A color value of the settings and styles, stored as text of the form "#rrggbb" or, when not
 * opaque, "#aarrggbb".
 */
public class ColorValue implements WidgetColor, ColorWidget, FillStyle, AlphaColor {
    private final Color color;

    public ColorValue(Color color) {
        this.color = color;
    }

    /**
     * A color from its packed RGB value, as Color.getRGB gives it; the alpha byte is ignored.
     */
    public ColorValue(int rgb) {
        this(new Color(rgb));
    }

    /**
     * Reads "#rrggbb" or "#aarrggbb" (the '#' may be left out). Returns null for text that is no
     * such color.
     */
    public static ColorValue parse(String text) {
        if (text == null) {
            return null;
        }
        String hex = text.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        try {
            if (hex.length() == 6) {
                return new ColorValue(new Color(Integer.parseInt(hex, 16)));
            }
            if (hex.length() == 8) {
                return new ColorValue(new Color((int) Long.parseLong(hex, 16), true));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public Color toColor() {
        return color;
    }

    @Override
    public String getValue() {
        if (color.getAlpha() == 255) {
            return String.format("#%06x", color.getRGB() & 0xffffff);
        }
        return String.format("#%08x", color.getRGB());
    }

    @Override
    public int getAlpha() {
        return color.getAlpha();
    }

    @Override
    public int getRed() {
        return color.getRed();
    }

    @Override
    public int getGreen() {
        return color.getGreen();
    }

    @Override
    public int getBlue() {
        return color.getBlue();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ColorValue && ((ColorValue) other).color.equals(color);
    }

    @Override
    public int hashCode() {
        return color.hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }
}
