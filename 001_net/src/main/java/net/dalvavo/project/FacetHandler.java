package net.dalvavo.project;

/**
 * What a facet kind does for its facets beyond holding their elements, such as creating
 * classifiers or naming the elements the system relies on. The kinds of handler are
 * sub-interfaces of this one; a facet kind's {@link FacetInfo#getHandler()} gives its handler.
 */
public interface FacetHandler {
}
