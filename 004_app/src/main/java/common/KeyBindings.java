package common;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import app.ui.property.ConfigReader;

/**
 * Reads the keys of actions from the resource bundles, where each is given the way
 * {@link KeyStroke#getKeyStroke(String)} reads it ("F2", "DELETE", "ctrl D"), by a key code
 * constant name ("VK_DELETE") or by its number.
 */
public final class KeyBindings {

    private KeyBindings() {
    }

    /**
     * The key code of the entry; KeyEvent.VK_UNDEFINED when it is missing or names no key.
     */
    public static int getKeyCode(ConfigReader bundle, String key) {
        String value = bundle == null ? null : bundle.getString(key);
        if (value == null || value.trim().isEmpty()) {
            return KeyEvent.VK_UNDEFINED;
        }
        String text = value.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // not a number: read as a key name below
        }
        if (text.startsWith("VK_")) {
            text = text.substring(3);
        }
        KeyStroke stroke = KeyStroke.getKeyStroke(text);
        if (stroke == null) {
            stroke = KeyStroke.getKeyStroke(text.toUpperCase());
        }
        return stroke == null ? KeyEvent.VK_UNDEFINED : stroke.getKeyCode();
    }
}
