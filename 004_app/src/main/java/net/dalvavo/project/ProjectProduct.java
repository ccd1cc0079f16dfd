package net.dalvavo.project;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.Product;

/**
 * The licensed feature needed to save projects.
 */
public final class ProjectProduct {

	/** Saving a project needs the product itself. */
	public static final Feature PRODUCT_ID = Product.PRODUCT_ID;

	private ProjectProduct() {
	}
}
