package app.ui;

import app.menu.handlers.Messages;

/**
 * The edition the application runs as.
 */
public final class EditionInfo {

    private EditionInfo() {
    }

    /**
     * The one-letter code of the edition, as the message resources give it.
     */
    public static String getEditionCode() {
        return Messages.getEdition();
    }
}
