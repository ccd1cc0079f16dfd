package app;

import java.util.Collections;
import java.util.Set;

import app.menu.handlers.Messages;

/**
 * The styles a project can carry: the settings the application defines defaults for.
 */
public final class StyleRegistry {

    private StyleRegistry() {
    }

    /**
     * The keys of the known styles; empty before the settings are loaded.
     */
    public static Set<String> getStyles() {
        if (Messages.bundle == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(Messages.bundle.getDefaultKeys());
    }
}
