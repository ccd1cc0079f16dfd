package net.dalvavo.project;

/**
 * Describes a kind of facet to those that offer its facets, such as the import of models.
 */
public interface FacetDescriptor {

	/** True when facets of the kind can be used now. */
	boolean isActive();
}
