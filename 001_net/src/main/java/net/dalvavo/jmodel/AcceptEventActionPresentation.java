/*
 * Keeps an accept event action's reversed flag and tagged value visibility as text entries in the
 * presentation's style map.
 */
package net.dalvavo.jmodel;

/**
 * An accept event action: a box with a notch.
 */
public interface AcceptEventActionPresentation extends ActionPresentation {

    default boolean isReversed() {
        // Only the exact text "true" counts as reversed, so a missing entry reads as false.
        return "true".equals(getStyleMap().get("reversed"));
    }

    default void setReversed(boolean value) {
        getStyleMap().put("reversed", String.valueOf(value));
    }

    default void setTaggedValueVisibility(String value) {
        getStyleMap().put("taggedvalue.visibility", String.valueOf(value));
    }
}
