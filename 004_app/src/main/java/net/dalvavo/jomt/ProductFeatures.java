package net.dalvavo.jomt;

import net.dalvavo.core.product.Feature;

/**
 * The licence features that name the product itself: the application, the product line, and the
 * two features a floating licence is checked out for.
 */
public enum ProductFeatures implements Feature {
    APPLICATION,
    DALVAVO,
    PRIMARY_FEATURE,
    SECONDARY_FEATURE
}
