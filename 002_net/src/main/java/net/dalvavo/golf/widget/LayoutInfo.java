package net.dalvavo.golf.widget;

/**
 * The branch layout of a mind map topic, by the name its style uses (for example
 * "left_and_right").
 */
public final class LayoutInfo {
    private final String layout;

    public LayoutInfo(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }
}
