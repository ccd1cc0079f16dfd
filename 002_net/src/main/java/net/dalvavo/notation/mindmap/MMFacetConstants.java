package net.dalvavo.notation.mindmap;

/**
 * Names the mind-map commands register the mind-map facet under.
 */
public final class MMFacetConstants {

    /** The symbolic name of the mind-map facet kind. */
    public static final String SYMBOLIC_NAME = MindmapConstants.SYMBOLIC_NAME;

    private MMFacetConstants() {
    }
}
