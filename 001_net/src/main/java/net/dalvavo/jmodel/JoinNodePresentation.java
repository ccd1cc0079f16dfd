package net.dalvavo.jmodel;

/**
 * A join node: a bar merging flows.
 */
public interface JoinNodePresentation extends ControlNodePresentation {

    default void setHorizontal(boolean value) {
        getStyleMap().put("horizontal", String.valueOf(value));
    }

    /** The thickness of the bar. */
    double BAR_THICKNESS = 6.0;

    /** The length of the bar. */
    double BAR_LENGTH = 80.0;

    /** The width of the bar: its length when it lies horizontally, else its thickness. */
    default double getBarWidth() {
        return "true".equals(getStyleMap().get("horizontal")) ? BAR_LENGTH : BAR_THICKNESS;
    }

    /** The height of the bar: its thickness when it lies horizontally, else its length. */
    default double getBarHeight() {
        return "true".equals(getStyleMap().get("horizontal")) ? BAR_THICKNESS : BAR_LENGTH;
    }
}
