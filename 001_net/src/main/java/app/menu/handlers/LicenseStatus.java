package app.menu.handlers;

import net.dalvavo.core.product.Product;

import org.eclipse.core.runtime.Status;

/**
 * A status about the licence of a product; code {@link #EXPIRED} says the licence has expired.
 */
public class LicenseStatus extends Status {
    /** The code of a status about an expired licence. */
    public static final int EXPIRED = 1003;

    private final Product product;

    public LicenseStatus(int severity, String pluginId, int code, String message, Product product) {
        super(severity, pluginId, code, message, null);
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
