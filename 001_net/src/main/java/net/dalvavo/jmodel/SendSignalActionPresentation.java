package net.dalvavo.jmodel;

/**
 * A send signal action: a box with an arrow point.
 */
public interface SendSignalActionPresentation extends ActionPresentation {

    default boolean isReversed() {
        return "true".equals(getStyleMap().get("reversed"));
    }

    default void setReversed(boolean value) {
        getStyleMap().put("reversed", String.valueOf(value));
    }

    default void setTaggedValueVisible(boolean value) {
        getStyleMap().put("taggedvalue.visibility", String.valueOf(value));
    }
}
