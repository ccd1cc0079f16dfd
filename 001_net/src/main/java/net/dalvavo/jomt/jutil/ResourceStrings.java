package net.dalvavo.jomt.jutil;

import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Texts of the message bundles by bundle name and key; a key with no text comes back as it is.
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String getText(String bundle, String key) {
        return ErrorReporter.getMessage(bundle, key);
    }
}
