package net.dalvavo.jmodel;

import net.dalvavo.project.BuiltInFacetInfo;
import net.dalvavo.project.FacetContentProvider;

/**
 * The UML facet kind ("net.dalvavo.uml2.uml", the facet the handlers of UML elements name): every
 * project holds UML models, listed as the facet's root elements (its diagrams are shown under the
 * elements they belong to); the import of model files offers
 * its formats for it. The facet registry finds it through META-INF/services
 * (net.dalvavo.project.FacetInfo).
 */
public final class UmlFacetDescriptor extends BuiltInFacetInfo {

	public static final String SYMBOLIC_NAME = "net.dalvavo.uml2.uml";

	public UmlFacetDescriptor() {
		super(SYMBOLIC_NAME);
	}

	@Override
	public FacetContentProvider getContentProvider() {
		return facet -> com.google.common.collect.Iterators.filter(FacetContentProvider.ELEMENTS.getContents(facet),
				e -> !(e instanceof net.dalvavo.dd.di.Diagram));
	}
}
