package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

/**
 * A piece of the user interface, backed by one Swing component. The defaults act on that
 * component.
 */
public interface Widget extends Scene {
    public Component getComponent();

    public default void repaint() {
        Component component = getComponent();
        if (component != null) {
            component.repaint();
        }
    }

    /**
     * Lays the component out again and repaints it.
     */
    public default void update() {
        Component component = getComponent();
        if (component != null) {
            component.revalidate();
            component.repaint();
        }
    }

    public default void relayout() {
        Component component = getComponent();
        if (component != null) {
            component.revalidate();
        }
    }

    /**
     * Rebuilds the widget's content from its model; by default a full update.
     */
    public default void rebuild() {
        update();
    }

    /**
     * Removes the widget's content: the children of a container component.
     */
    public default void clear() {
        Component component = getComponent();
        if (component instanceof Container) {
            ((Container) component).removeAll();
            update();
        }
    }

    public default Rectangle getBounds() {
        Component component = getComponent();
        return component != null ? component.getBounds() : new Rectangle();
    }

    public default void setVisible(boolean visible) {
        Component component = getComponent();
        if (component != null) {
            component.setVisible(visible);
        }
    }

    public default void requestFocus() {
        Component component = getComponent();
        if (component != null) {
            component.requestFocusInWindow();
        }
    }

    /**
     * Ends an edit in progress without keeping it. Widgets that edit nothing have nothing to end.
     */
    public default void cancelEditing() {
    }
}
