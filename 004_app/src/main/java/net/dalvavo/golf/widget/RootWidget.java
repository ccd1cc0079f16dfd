package net.dalvavo.golf.widget;

/**
 * The root widget of a window.
 */
public interface RootWidget extends WidgetFrame {

    /** Moves the window's top-left corner to the point on the screen. */
    default void setLocation(java.awt.Point location) {
        if (getComponent() != null) {
            getComponent().setLocation(location);
        }
    }

    /** Centres the window over the component (over the screen for null). */
    default void setLocationRelativeTo(java.awt.Component component) {
        if (getComponent() instanceof java.awt.Window) {
            ((java.awt.Window) getComponent()).setLocationRelativeTo(component);
        }
    }

    /** Sets the title of the window; windows without a title bar have none. */
    default void setTitle(String title) {
        if (getComponent() instanceof java.awt.Dialog) {
            ((java.awt.Dialog) getComponent()).setTitle(title);
        } else if (getComponent() instanceof java.awt.Frame) {
            ((java.awt.Frame) getComponent()).setTitle(title);
        }
    }
}
