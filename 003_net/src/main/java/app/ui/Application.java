package app.ui;

import app.PreferenceStore;

/**
 * The settings of the running application, reached from the views that follow them.
 */
public final class Application {

    /**
     * The application's preferences, the user's settings (Messages.settings); views listen to it
     * for their changes.
     */
    public static final PreferenceStore instance = app.menu.handlers.Messages.settings;

    /**
     * The user's preferences, the same store as {@link #instance}.
     */
    public static final PreferenceStore preferences = instance;

    /**
     * The display settings, such as colors, the same store as {@link #instance}.
     */
    public static final PreferenceStore settings = instance;

    private Application() {
    }
}
