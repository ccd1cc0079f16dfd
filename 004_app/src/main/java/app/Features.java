package app;

import app.menu.handlers.MessageResources;

/**
 * What the running edition of the product offers.
 */
public final class Features {

    /**
     * The edition code of the limited edition, which leaves out some features.
     */
    private static final String LIMITED_EDITION = "J";

    private Features() {
    }

    /**
     * Aliases (names of elements in a second language) are offered by every edition but the
     * limited one.
     */
    public static boolean isAliasSupported() {
        return !LIMITED_EDITION.equals(MessageResources.getEdition());
    }
}
