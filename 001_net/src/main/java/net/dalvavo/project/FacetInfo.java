package net.dalvavo.project;

/**
 * A kind of facet the application knows.
 */
public interface FacetInfo extends FacetDescriptor {

	String getSymbolicName();

	/**
	 * True when the facet kind can be used in this installation.
	 */
	boolean isAvailable();

	/** The same as {@link #isAvailable()}. */
	@Override
	default boolean isActive() {
		return isAvailable();
	}

	/**
	 * What lists the contents of facets of this kind, or null.
	 */
	FacetContentProvider getContentProvider();

	/**
	 * True for a kind whose facets are not shown to the user as facets of their own.
	 */
	boolean isHidden();

	/**
	 * True for a kind every project has, as opposed to one the user adds.
	 */
	boolean isBuiltIn();

	/**
	 * What the kind does for its facets, or null when it does nothing more.
	 */
	FacetHandler getHandler();

	/**
	 * The settings the kind gives its facets, or null when it gives none.
	 */
	FacetConfiguration getConfiguration();
}
