package net.dalvavo.jmodel;

/**
 * The frame around a diagram's content.
 */
public interface FramePresentation extends LabelPresentation {

    boolean isVisible();

    default boolean isFrameVisible() {
        return !"false".equals(getStyleMap().get("frame.visibility"));
    }

    default boolean isResizable() {
        return !"false".equals(getStyleMap().get("resizable"));
    }

    /** Sets a display setting of the frame. */
    default void setProperty(String key, String value) {
        getStyleMap().put(key, value);
    }
}
