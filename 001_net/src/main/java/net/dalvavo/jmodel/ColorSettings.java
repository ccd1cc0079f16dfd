package net.dalvavo.jmodel;

import app.menu.handlers.Messages;

import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.WidgetColor;

/**
 * The colours the user set in the preferences, by key (for example "other.color.common").
 */
public final class ColorSettings {
    /** The colour used when a key has no colour set: the fill of classes. */
    private static final String FALLBACK_KEY = "uml.color.class";

    private ColorSettings() {
    }

    /**
     * The colour set under the key; when none is set or it cannot be read, the class fill colour,
     * and white when that is missing too.
     */
    public static WidgetColor getColor(String key) {
        ColorValue color = ColorValue.parse(Messages.preferences.getString(key));
        if (color == null) {
            color = ColorValue.parse(Messages.preferences.getString(FALLBACK_KEY));
        }
        return color != null ? color : new ColorValue(java.awt.Color.WHITE);
    }
}
