package net.dalvavo.jmodel;

import java.awt.Color;

import net.dalvavo.golf.widget.ColorValue;

import net.dalvavo.golf.widget.ColorWidget;

/**
 * Reads colours written as "#rrggbb" or "#aarrggbb" (the hash may be left out, or be "0x").
 */
public final class ColorParser {

    private ColorParser() {
    }

    /**
     * The colour the hex text names.
     *
     * @throws NumberFormatException when the text is no such colour
     */
    public static ColorWidget parseColor(String hex) {
        String digits = hex.trim();
        if (digits.startsWith("#")) {
            digits = digits.substring(1);
        } else if (digits.startsWith("0x") || digits.startsWith("0X")) {
            digits = digits.substring(2);
        }
        if (digits.length() == 6) {
            return new ColorValue(new Color(Integer.parseInt(digits, 16)));
        }
        if (digits.length() == 8) {
            return new ColorValue(new Color((int) Long.parseLong(digits, 16), true));
        }
        throw new NumberFormatException("Not a colour: " + hex);
    }
}
