package net.dalvavo.jmodel;

import net.dalvavo.project.FacetConfiguration;
import net.dalvavo.project.FacetContentProvider;
import net.dalvavo.project.FacetHandler;
import net.dalvavo.project.FacetInfo;

/**
 * The UML facet kind ("net.dalvavo.uml2.uml", the facet the handlers of UML elements name): every
 * project holds UML models, listed as the facet's root elements; the import of model files offers
 * its formats for it. The facet registry finds it through META-INF/services
 * (net.dalvavo.project.FacetInfo).
 */
public final class UmlFacetDescriptor implements FacetInfo {

	public static final String SYMBOLIC_NAME = "net.dalvavo.uml2.uml";

	@Override
	public String getSymbolicName() {
		return SYMBOLIC_NAME;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public FacetContentProvider getContentProvider() {
		// its models: the diagrams among its root elements are shown under the elements they belong to
		return facet -> com.google.common.collect.Iterators.filter(FacetContentProvider.ELEMENTS.getContents(facet),
				e -> !(e instanceof net.dalvavo.dd.di.Diagram));
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isBuiltIn() {
		return true;
	}

	@Override
	public FacetHandler getHandler() {
		return null;
	}

	@Override
	public FacetConfiguration getConfiguration() {
		return null;
	}
}
