package net.dalvavo.jmodel;

import java.util.HashMap;
import java.util.Map;

import app.menu.handlers.Messages;

/**
 * The user's preferences of how diagrams are drawn, such as the gradation of elements and of the
 * background (0 draws none).
 */
public final class ViewPreferences {
    private static final Map<String, String> DEFAULTS = new HashMap<String, String>();

    static {
        DEFAULTS.put("view.gradation_element.selected", "0");
        DEFAULTS.put("view.gradation_background.selected", "0");
    }

    private ViewPreferences() {
    }

    /**
     * The preference's value; its default when the user has not set it; null for an unknown key
     * that is not set.
     */
    public static String get(String key) {
        String value = Messages.preferences.getString(key);
        return value != null ? value : DEFAULTS.get(key);
    }
}
