package net.dalvavo.core.product;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Grants features from the licences checked out from the licence server or file through the RLM
 * client. A feature is granted only when a licence in force that has not expired lists it; a
 * feature no licence lists is checked out from the client, and granted only when the client
 * hands out a licence for it.
 * <p>
 * Listeners hear the bound properties {@code "licenses"}, {@code "active"} and
 * {@code "evaluation"}.
 */
public final class LicenseManager {

	private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class);

	private static final PropertyChangeSupport support = new PropertyChangeSupport(LicenseManager.class);

	private static final List<License> licenses = new ArrayList<>();

	/** The application the licences are checked out for. */
	private static final String APPLICATION = "dalvavo";

	/** The licence version asked for. */
	private static final String VERSION = "1.0";

	private static RlmHandle handle;

	private LicenseManager() {
	}

	/**
	 * The licences in force, in the order they were checked out.
	 */
	public static synchronized List<License> getLicenses() {
		return Collections.unmodifiableList(new ArrayList<>(licenses));
	}

	/**
	 * True when every given feature is granted by a licence that has not expired today.
	 */
	public static synchronized boolean verify(Feature... features) {
		if (features == null || features.length == 0) {
			return false;
		}
		LocalDate today = LocalDate.now();
		for (Feature feature : features) {
			if (!grants(feature, today)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when a licence in force that has not expired grants the feature. Unlike
	 * {@link #verify(Feature...)} it asks the licence client for nothing.
	 */
	public static synchronized boolean confirm(Feature feature) {
		return feature != null && held(feature, LocalDate.now());
	}

	/**
	 * True when every feature is granted by a licence in force, as {@link #confirm(Feature)} tells.
	 */
	public static synchronized boolean confirmAll(Collection<? extends Feature> features) {
		if (features == null || features.isEmpty()) {
			return false;
		}
		for (Feature feature : features) {
			if (!confirm(feature)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The licence in force for the product, or null.
	 */
	public static synchronized License getLicense(Product product) {
		for (License license : licenses) {
			if (license.getProduct().equals(product)) {
				return license;
			}
		}
		return null;
	}

	/**
	 * A future that has completed when the feature is granted. When it is not, the future stays
	 * incomplete, so the work queued on it does not run.
	 */
	public static synchronized CompletableFuture<Void> require(Feature feature) {
		if (verify(feature)) {
			return CompletableFuture.completedFuture(null);
		}
		return new CompletableFuture<>();
	}

	/**
	 * True when at least one licence that has not expired is in force.
	 */
	public static synchronized boolean isActive() {
		LocalDate today = LocalDate.now();
		for (License license : licenses) {
			if (license.isValidOn(today)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the licences in force that have not expired are all evaluation licences.
	 */
	public static synchronized boolean isEvaluation() {
		LocalDate today = LocalDate.now();
		boolean evaluation = false;
		for (License license : licenses) {
			if (!license.isValidOn(today)) {
				continue;
			}
			if (license.getType() != License.Type.EVALUATION) {
				return false;
			}
			evaluation = true;
		}
		return evaluation;
	}

	public static void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		support.addPropertyChangeListener(propertyName, listener);
	}

	public static void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		support.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * True when every product is that of a licence in force that has not expired today: one for a
	 * product of the same name. Like {@link #confirm(Feature)} it asks the licence client for
	 * nothing.
	 */
	public static synchronized boolean confirmAll(List<Product> products) {
		if (products == null || products.isEmpty()) {
			return false;
		}
		LocalDate today = LocalDate.now();
		for (Product product : products) {
			if (!licensed(product, today)) {
				return false;
			}
		}
		return true;
	}

	private static boolean licensed(Product product, LocalDate today) {
		if (product == null || product.getName() == null) {
			return false;
		}
		for (License license : licenses) {
			if (license.getProduct() != null && product.getName().equals(license.getProduct().getName())
					&& license.isValidOn(today)) {
				return true;
			}
		}
		return false;
	}

	private static boolean grants(Feature feature, LocalDate today) {
		if (feature == null) {
			return false;
		}
		return held(feature, today) || checkOut(feature);
	}

	private static boolean held(Feature feature, LocalDate today) {
		for (License license : licenses) {
			if (license.hasFeature(feature) && license.isValidOn(today)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks the RLM client for a licence of the feature. When it hands one out, the licence is put
	 * in force and the listeners are told.
	 */
	private static boolean checkOut(Feature feature) {
		List<License> oldLicenses = new ArrayList<>(licenses);
		boolean oldActive = isActive();
		boolean oldEvaluation = isEvaluation();
		try {
			if (handle == null) {
				String path = System.getenv("RLM_LICENSE");
				handle = new RlmHandle(path != null ? path : ".", APPLICATION, "");
			}
			handle.checkout(feature.name(), VERSION, 1);
		} catch (RlmException e) {
			logger.info("Licence for {} refused (code {}): {}", feature.name(), e.getCode(), e.getMessage());
			return false;
		}
		Product product = new Product(feature.name(), null, VERSION, null, Product.LicensingMode.RELEASE,
				Collections.singleton(feature.name()));
		licenses.add(new License(product, VERSION, Collections.singleton(feature), License.Type.PRODUCTION,
				Collections.<License.Constraint>emptySet(), null, null, null, false, false, false, null, null, null, null));
		support.firePropertyChange("licenses", Collections.unmodifiableList(oldLicenses), getLicenses());
		support.firePropertyChange("active", oldActive, isActive());
		support.firePropertyChange("evaluation", oldEvaluation, isEvaluation());
		return true;
	}
}
