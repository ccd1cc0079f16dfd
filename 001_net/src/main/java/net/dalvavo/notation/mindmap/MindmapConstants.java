package net.dalvavo.notation.mindmap;

/**
 * Names of the mind-map facet.
 */
public final class MindmapConstants {

    /** The name the mind-map facet kind is registered under. */
    public static final String SYMBOLIC_NAME = "net.dalvavo.notation.mindmap";

    private MindmapConstants() {
    }
}
