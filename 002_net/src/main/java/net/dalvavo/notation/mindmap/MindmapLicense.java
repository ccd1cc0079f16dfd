package net.dalvavo.notation.mindmap;

import net.dalvavo.core.product.Feature;

/**
 * The licensed feature the mind-map menu handlers ask the licence manager for.
 */
public final class MindmapLicense {

    /** Creating mind maps and mind-map templates. */
    public static final Feature FEATURE = MindmapFeature.MINDMAP;

    private enum MindmapFeature implements Feature {
        MINDMAP
    }

    private MindmapLicense() {
    }
}
