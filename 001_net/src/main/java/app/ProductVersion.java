package app;

import app.menu.handlers.VersionInfo;

/**
 * The version of the product and of the model it works with.
 */
public final class ProductVersion {

    private ProductVersion() {
    }

    /**
     * The product version from the product messages, such as "1.0".
     */
    public static String getVersion() {
        return VersionInfo.getVersion();
    }

    public static int getModelVersion() {
        return ModelVersions.CURRENT_VERSION;
    }
}
