package net.dalvavo.project;

import java.util.Locale;

/**
 * Builds the keys that settings of a facet are stored under.
 */
public final class FacetKeyUtil {

	private FacetKeyUtil() {
	}

	/**
	 * The prefix of the setting keys of the facet with the name: "facet." and the name in lower
	 * case with blanks turned into underscores. For example "UML Model" gives "facet.uml_model".
	 * A null name gives "facet".
	 */
	public static String getKeyPrefix(String facetName) {
		if (facetName == null || facetName.trim().isEmpty()) {
			return "facet";
		}
		return "facet." + facetName.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "_");
	}
}
