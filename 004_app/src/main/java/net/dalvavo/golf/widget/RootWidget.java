package net.dalvavo.golf.widget;

/**
 * The root widget of a window.
 */
public interface RootWidget extends WidgetFrame {
}
