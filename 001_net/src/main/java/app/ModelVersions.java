package app;

/**
 * Versions of the model that projects are saved in.
 */
public final class ModelVersions {

    /**
     * The version of the model this application reads and writes.
     */
    public static final int CURRENT_VERSION = 1;

    private ModelVersions() {
    }
}
