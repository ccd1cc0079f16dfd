package net.dalvavo.notation.mindmap;

/**
 * The mind-map facet kind as the menu handlers look it up in the facet registry.
 */
public final class MindmapFacet {

    /** The symbolic name of the kind in {@code Facet.Registry}. */
    public static final String ID = MindmapConstants.SYMBOLIC_NAME;

    private MindmapFacet() {
    }
}
