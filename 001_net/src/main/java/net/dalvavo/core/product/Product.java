package net.dalvavo.core.product;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A licensed product: its name, its release date and the features that make it up.
 */
public final class Product {

	/**
	 * The feature that stands for the product itself: opening and saving projects needs it.
	 */
	public static final Feature PRODUCT_ID = ProductFeature.PRODUCT;

	private enum ProductFeature implements Feature {
		PRODUCT
	}

	/**
	 * What a licence of the product covers.
	 */
	public enum LicensingMode {
		/** Every release within the support period. */
		RELEASE,
		/** Every release of one major version. */
		MAJOR_VERSION;

		/**
		 * The versions a licence of the version covers, as shown to the user: the version itself
		 * for {@link #RELEASE}, the major version followed by ".x" for {@link #MAJOR_VERSION}.
		 */
		public String formatVersionRange(String version) {
			if (version == null || this == RELEASE) {
				return version;
			}
			int dot = version.indexOf('.');
			return (dot < 0 ? version : version.substring(0, dot)) + ".x";
		}
	}

	private final String name;

	private final String displayName;

	private final String version;

	private final LocalDate release;

	private final LicensingMode licensingMode;

	private final Set<String> features;

	Product(String name, String displayName, String version, LocalDate release, LicensingMode licensingMode,
			Set<String> features) {
		this.name = name;
		this.displayName = displayName;
		this.version = version;
		this.release = release;
		this.licensingMode = licensingMode;
		this.features = Collections.unmodifiableSet(new LinkedHashSet<>(features));
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName != null ? displayName : name;
	}

	public String getVersion() {
		return version;
	}

	public LicensingMode getLicensingMode() {
		return licensingMode;
	}

	/**
	 * The release date of the licensed version, or null when the licence does not tell it.
	 */
	public LocalDate getRelease() {
		return release;
	}

	boolean provides(Feature feature) {
		return feature != null && features.contains(feature.name());
	}

	/**
	 * The products of the licences in force that provide every one of the given features, in the
	 * order their licences were checked out, each once.
	 */
	public static Iterable<Product> getProducts(Feature[] features) {
		Set<Product> result = new LinkedHashSet<>();
		for (License license : LicenseManager.getLicenses()) {
			Product product = license.getProduct();
			boolean all = true;
			for (Feature feature : features) {
				if (!product.provides(feature)) {
					all = false;
					break;
				}
			}
			if (all) {
				result.add(product);
			}
		}
		List<Product> list = new ArrayList<>(result);
		return Collections.unmodifiableList(list);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
