package app.ui.property;

/**
 * The settings of the program, under the name the property tabs read their defaults by.
 */
public final class ConfigHolder {

    /** The settings: the defaults of the program and the values the user changed. */
    public static final AppSettings config = AppSettings.settings;

    private ConfigHolder() {
    }
}
