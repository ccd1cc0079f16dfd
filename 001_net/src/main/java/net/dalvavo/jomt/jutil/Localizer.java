package net.dalvavo.jomt.jutil;

import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Localized texts by bundle name ("app", "uml", ...) and key; a key with no text comes back as it is.
 */
public final class Localizer {

    private Localizer() {
    }

    public static String getString(String bundle, String key) {
        return ErrorReporter.getMessage(bundle, key);
    }
}
