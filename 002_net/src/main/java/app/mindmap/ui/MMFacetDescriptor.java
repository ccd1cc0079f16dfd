package app.mindmap.ui;

import net.dalvavo.notation.mindmap.MMFacetConstants;
import net.dalvavo.project.BuiltInFacetInfo;

/**
 * The mind-map facet kind: every project can hold mind maps, listed as the facet's root elements.
 * The facet registry finds it through META-INF/services (net.dalvavo.project.FacetInfo).
 */
public final class MMFacetDescriptor extends BuiltInFacetInfo {

	private static final MMFacetDescriptor INSTANCE = new MMFacetDescriptor();

	public MMFacetDescriptor() {
		super(MMFacetConstants.SYMBOLIC_NAME);
	}

	public static MMFacetDescriptor getInstance() {
		return INSTANCE;
	}
}
