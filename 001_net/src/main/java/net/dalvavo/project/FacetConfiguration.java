package net.dalvavo.project;

/**
 * The settings a facet kind gives its facets, such as the default types of new attributes. The
 * kinds of configuration are sub-interfaces of this one; a facet kind's
 * {@link FacetInfo#getConfiguration()} gives its configuration.
 */
public interface FacetConfiguration {
}
