package net.dalvavo.jmodel;

import app.menu.handlers.Messages;

import net.dalvavo.golf.widget.ColorValue;

/**
 * The colours chosen for stereotypes, kept in the user settings under
 * "uml.color.stereotype.NAME".
 */
public final class StereotypeColorStore {

    private static final String KEY_PREFIX = "uml.color.stereotype.";

    private StereotypeColorStore() {
    }

    /**
     * The colour stored for the stereotype, or null when none is.
     */
    public static ColorValue findColor(String stereotype) {
        String key = KEY_PREFIX + stereotype;
        String value = Messages.instance.getProperty(key);
        if (value == null || value.isEmpty()) {
            return null;
        }
        return Messages.instance.getColor(key);
    }
}
