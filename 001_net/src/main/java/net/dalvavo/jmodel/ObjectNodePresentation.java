package net.dalvavo.jmodel;

/**
 * An object node of an activity diagram.
 */
public interface ObjectNodePresentation extends ActivityNodePresentation {

    /** True when the shown object node has a type. */
    boolean isTyped();

    default boolean isBaseVisible() {
        return !"false".equals(getStyleMap().get("base.visibility"));
    }

    default void setBaseVisible(boolean value) {
        getStyleMap().put("base.visibility", String.valueOf(value));
    }

    default boolean isCompact() {
        return "true".equals(getStyleMap().get("compact"));
    }

    default void setConstraintVisibility(String visibility) {
        getStyleMap().put("constraint.visibility", visibility);
    }

    /** The image the node is drawn with; null for the default drawing. */
    default String getCustomIcon() {
        return getStyleMap().get("icon.resource");
    }

    /** The form the node is drawn in (0: as a box). */
    default int getDisplayMode() {
        return getIconMode();
    }

    /** The height of the name compartment. */
    default double getLabelHeight() {
        return getRowHeight() + getTopMargin() + getBottomMargin();
    }

    /** The height below the name compartment. */
    default double getBodyHeight() {
        return Math.max(0, getHeight() - getLabelHeight());
    }

    /** The same as getHeight. */
    default double getTotalHeight() {
        return getHeight();
    }
}
