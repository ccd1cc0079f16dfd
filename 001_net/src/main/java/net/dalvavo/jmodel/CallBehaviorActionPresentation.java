/*
 * Behavior visibility is kept as text in the style map under "behavior.visibility" and counts as
 * shown unless it reads "false"; the pins are picked out of the action's children.
 */
package net.dalvavo.jmodel;

/**
 * A call behavior action of an activity diagram.
 */
public interface CallBehaviorActionPresentation extends ActionPresentation {

    default boolean isBehaviorVisible() {
        return !"false".equals(getStyleMap().get("behavior.visibility"));
    }

    default void setBehaviorVisible(boolean value) {
        getStyleMap().put("behavior.visibility", String.valueOf(value));
    }

    /**
     * Any stored text other than "false", such as "hidden", leaves the behavior shown.
     */
    default void setBehaviorVisibility(String value) {
        getStyleMap().put("behavior.visibility", String.valueOf(value));
    }

    /** The pins on the action. */
    default java.util.List<PinPresentation> getPins() {
        java.util.List<PinPresentation> pins = new java.util.ArrayList<PinPresentation>();
        // Children that are not pins are skipped, and the pins keep the order getChildren returns.
        for (Presentation child : getChildren()) {
            if (child instanceof PinPresentation) {
                pins.add((PinPresentation) child);
            }
        }
        return pins;
    }
}
