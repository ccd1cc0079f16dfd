package net.dalvavo.jmodel;

import app.menu.handlers.Messages;

/**
 * Texts of the message bundles.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * The text under the key in the named bundle, for example ("app", "tell_open_fail.message").
     */
    public static String getMessage(String bundle, String key) {
        return Messages.getString(bundle, key);
    }
}
