package core;

import java.util.ResourceBundle;

/**
 * The messages of comparing and merging projects, read from core/compare_messages.properties.
 */
public final class CompareMessages {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("core.compare_messages");

    /** Shown when a merge fails. */
    public static final String CompareUI_mergeFailed = BUNDLE.getString("CompareUI_mergeFailed");

    private CompareMessages() {
    }
}
