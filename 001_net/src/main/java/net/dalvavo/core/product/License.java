package net.dalvavo.core.product;

import java.time.LocalDate;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A licence checked out from the licence server or file: the product and version it is for, the
 * features it grants, who holds it, its kind, and the periods it is valid and supported in.
 */
public final class License {

	/**
	 * The kind of licence.
	 */
	public enum Type {
		EVALUATION,
		PRODUCTION
	}

	/**
	 * Restrictions on how a licence may be used.
	 */
	public enum Constraint {
		/** For teaching and research only. */
		FACULTY
	}

	private final Product product;

	private final String version;

	private final Set<Feature> features;

	private final Type type;

	private final Set<Constraint> constraints;

	private final String identifier;

	private final String organizationName;

	private final String userName;

	private final boolean floating;

	private final boolean roaming;

	private final boolean provisional;

	private final LocalDate validFrom;

	private final LocalDate validThrough;

	private final LocalDate supportFrom;

	private final LocalDate supportThrough;

	License(Product product, String version, Set<Feature> features, Type type, Set<Constraint> constraints,
			String identifier, String organizationName, String userName, boolean floating, boolean roaming,
			boolean provisional, LocalDate validFrom, LocalDate validThrough, LocalDate supportFrom,
			LocalDate supportThrough) {
		this.product = product;
		this.version = version;
		this.features = Collections.unmodifiableSet(new LinkedHashSet<>(features));
		this.type = type;
		this.constraints = constraints.isEmpty() ? Collections.<Constraint>emptySet()
				: Collections.unmodifiableSet(EnumSet.copyOf(constraints));
		this.identifier = identifier;
		this.organizationName = organizationName;
		this.userName = userName;
		this.floating = floating;
		this.roaming = roaming;
		this.provisional = provisional;
		this.validFrom = validFrom;
		this.validThrough = validThrough;
		this.supportFrom = supportFrom;
		this.supportThrough = supportThrough;
	}

	public Product getProduct() {
		return product;
	}

	/**
	 * The product version the licence is for.
	 */
	public String getVersion() {
		return version;
	}

	public Type getType() {
		return type;
	}

	public Set<Constraint> getConstraints() {
		return constraints;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * True for a licence shared through a licence server.
	 */
	public boolean isFloating() {
		return floating;
	}

	/**
	 * True for a floating licence taken away from its server for a while.
	 */
	public boolean isRoaming() {
		return roaming;
	}

	/**
	 * True for a licence given until the real one is issued.
	 */
	public boolean isProvisional() {
		return provisional;
	}

	/**
	 * The first day the licence is valid, or null when it is valid from the start.
	 */
	public LocalDate getValidFrom() {
		return validFrom;
	}

	/**
	 * The last day the licence is valid, or null when it does not expire.
	 */
	public LocalDate getValidThrough() {
		return validThrough;
	}

	/**
	 * The first day of the support period, or null when the licence comes without support.
	 */
	public LocalDate getSupportFrom() {
		return supportFrom;
	}

	/**
	 * The last day of the support period, or null when the licence comes without support.
	 */
	public LocalDate getSupportThrough() {
		return supportThrough;
	}

	/**
	 * The features the licence grants.
	 */
	public Set<Feature> getFeatures() {
		return features;
	}

	public boolean hasFeature(Feature feature) {
		if (feature == null) {
			return false;
		}
		for (Feature granted : features) {
			if (granted.name().equals(feature.name())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the day lies in the valid period.
	 */
	boolean isValidOn(LocalDate day) {
		return (validFrom == null || !day.isBefore(validFrom)) && (validThrough == null || !day.isAfter(validThrough));
	}
}
