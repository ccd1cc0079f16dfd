package net.dalvavo.jmodel;

/**
 * A fork node: a bar splitting a flow.
 */
public interface ForkNodePresentation extends ControlNodePresentation {

    /** Whether the bar stands upright. */
    default boolean isVertical() {
        return "true".equals(getStyleMap().get("vertical"));
    }

    default void setVertical(boolean vertical) {
        getStyleMap().put("vertical", String.valueOf(vertical));
    }
}
