package app.ui.property;

/**
 * Defaults for new projects.
 */
public final class ProjectDefaults {

    /** The name a project has until it is saved under a file name. */
    public static final String DEFAULT_NAME = "no_title";

    private ProjectDefaults() {
    }

    public static String getDefaultName() {
        return DEFAULT_NAME;
    }
}
