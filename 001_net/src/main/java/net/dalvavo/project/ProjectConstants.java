package net.dalvavo.project;

import net.dalvavo.core.product.Feature;
import net.dalvavo.jomt.LicenseFeatures;

/**
 * Constants of projects and their use.
 */
public final class ProjectConstants {

	/** The licence feature without which the program quits: the product itself. */
	public static final Feature QUIT_LICENSE = LicenseFeatures.PRODUCT;

	private ProjectConstants() {
	}
}
