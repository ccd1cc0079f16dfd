package net.dalvavo.jmodel;

import app.ProductVersion;
import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.Product;

/**
 * The licensed feature creating a project needs and the model version the product writes; an
 * instance describes one installed product as the update check reports it.
 */
public final class ProductInfo {

    /** Creating a project needs the product itself. */
    public static final Feature PRODUCT = Product.PRODUCT_ID;

    private final String productName;

    private final String version;

    private final String userId;

    private final String licenseType;

    private ProductInfo() {
        this(null, null, null, null);
    }

    /**
     * A product by its name and version, the id of this installation and the kind of its licence
     * ("" when the kind is not reported).
     */
    public ProductInfo(String productName, String version, String userId, String licenseType) {
        this.productName = productName;
        this.version = version;
        this.userId = userId;
        this.licenseType = licenseType;
    }

    public String getProductName() {
        return productName;
    }

    public String getVersion() {
        return version;
    }

    public String getUserId() {
        return userId;
    }

    public String getLicenseType() {
        return licenseType;
    }

    /** The version code of the product: the version of the model it writes. */
    public static int getVersionCode() {
        return getModelVersion();
    }

    /**
     * The version of the model this product reads and writes; projects record the version they
     * were saved in beside it.
     */
    public static int getModelVersion() {
        return ProductVersion.getModelVersion();
    }
}
