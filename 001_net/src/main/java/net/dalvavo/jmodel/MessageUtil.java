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

    /** The presentations of the message on all diagrams. */
    public static java.util.List<Presentation> getPresentations(org.eclipse.uml2.uml.Message message) {
        return ElementUtils.getPresentations(message);
    }
}
