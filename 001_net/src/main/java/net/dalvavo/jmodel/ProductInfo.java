package net.dalvavo.jmodel;

import app.ProductVersion;
import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.Product;

/**
 * The licensed feature creating a project needs, and the model version the product writes.
 */
public final class ProductInfo {

    /** Creating a project needs the product itself. */
    public static final Feature PRODUCT = Product.PRODUCT_ID;

    private ProductInfo() {
    }

    /**
     * The version of the model this product reads and writes; projects record the version they
     * were saved in beside it.
     */
    public static int getModelVersion() {
        return ProductVersion.getModelVersion();
    }
}
