package app.menu.handlers;

/**
 * Name and version of the product, from the product messages.
 */
public class VersionInfo {

    public static String getVersion() {
        return MessageResources.getProductMessages().getString("product.version");
    }

    /**
     * The product name followed by its version and edition, e.g. "Dalvavo 1.0 (dev)".
     */
    public static String getVersionLine() {
        return MessageResources.getProductMessages().getString("product.name") + " " + getVersion()
                + " (" + System.getProperty("dalvavo.edition", "dev") + ")";
    }
}
