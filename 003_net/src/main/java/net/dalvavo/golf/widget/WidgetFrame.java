package net.dalvavo.golf.widget;

/**
 * The frame at the root of a dialog's widgets; it also serves as the menu a diagram is attached
 * with.
 */
public interface WidgetFrame extends WidgetMenu {

    /** Gives the window the size in pixels. */
    public default void setSize(int width, int height) {
        if (getComponent() != null) {
            getComponent().setSize(width, height);
        }
    }
}
