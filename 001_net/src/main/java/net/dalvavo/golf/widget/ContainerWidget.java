package net.dalvavo.golf.widget;

/**
 * A widget that holds other widgets, such as the content pane of a window.
 */
public interface ContainerWidget extends Widget {
}
