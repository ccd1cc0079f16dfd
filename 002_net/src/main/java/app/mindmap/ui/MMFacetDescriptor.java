package app.mindmap.ui;

import net.dalvavo.notation.mindmap.MMFacetConstants;
import net.dalvavo.project.FacetConfiguration;
import net.dalvavo.project.FacetContentProvider;
import net.dalvavo.project.FacetHandler;
import net.dalvavo.project.FacetInfo;

/**
 * The mind-map facet kind: every project can hold mind maps, listed as the facet's root elements.
 * The facet registry finds it through META-INF/services (net.dalvavo.project.FacetInfo).
 */
public final class MMFacetDescriptor implements FacetInfo {

	private static final MMFacetDescriptor INSTANCE = new MMFacetDescriptor();

	public MMFacetDescriptor() {
	}

	public static MMFacetDescriptor getInstance() {
		return INSTANCE;
	}

	@Override
	public String getSymbolicName() {
		return MMFacetConstants.SYMBOLIC_NAME;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public FacetContentProvider getContentProvider() {
		return FacetContentProvider.ELEMENTS;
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
