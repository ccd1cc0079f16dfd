package app.menu.handlers;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import app.ui.property.ConfigReader;

/**
 * Reads key events: the arrow keys (also those of the number pad) and the keys that the
 * resource bundles give to actions.
 */
public final class KeyUtil {

    private KeyUtil() {
    }

    public static boolean isUpKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_KP_UP;
    }

    public static boolean isDownKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_DOWN;
    }

    public static boolean isLeftKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_KP_LEFT;
    }

    public static boolean isRightKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_KP_RIGHT;
    }

    public static boolean isArrowKey(KeyEvent e) {
        return isUpKey(e) || isDownKey(e) || isLeftKey(e) || isRightKey(e);
    }

    /**
     * The key code of the bundle's entry, given the way {@link KeyStroke#getKeyStroke(String)}
     * reads it ("F", "DELETE"), as a key code constant name ("VK_F") or as a number;
     * {@link KeyEvent#VK_UNDEFINED} when the entry is missing or names no key.
     */
    public static int getKeyCode(Preferences2 bundle, String key) {
        return bundle == null || !bundle.containsKey(key) ? KeyEvent.VK_UNDEFINED : toKeyCode(bundle.getString(key));
    }

    /** The key code of the entry of the bundle, read as {@link #getKeyCode(Preferences2, String)} does. */
    public static int getKeyCode(ConfigReader bundle, String key) {
        return bundle == null ? KeyEvent.VK_UNDEFINED : toKeyCode(bundle.getString(key));
    }

    private static int toKeyCode(String text) {
        if (text == null || text.trim().isEmpty()) {
            return KeyEvent.VK_UNDEFINED;
        }
        text = text.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // a key name, read below
        }
        if (text.startsWith("VK_")) {
            text = text.substring(3);
        }
        // a key stroke with its modifiers ("control F") gives the code of its key
        KeyStroke stroke = KeyStroke.getKeyStroke(text.contains(" ") ? text : text.toUpperCase());
        return stroke == null ? KeyEvent.VK_UNDEFINED : stroke.getKeyCode();
    }
}
