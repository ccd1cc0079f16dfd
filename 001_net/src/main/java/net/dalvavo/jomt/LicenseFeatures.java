package net.dalvavo.jomt;

import net.dalvavo.core.product.Feature;

/**
 * The licence features the application asks the licence manager for.
 */
public enum LicenseFeatures implements Feature {
    PRODUCT,
    EDITION,
    PLUGINS,
    MAIN_FEATURE,
    PRODUCT_FEATURE,
    VALID_THROUGH,
    FEATURE_ONE,
    FEATURE_TWO
}
