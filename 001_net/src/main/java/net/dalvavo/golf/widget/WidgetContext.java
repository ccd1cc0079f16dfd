package net.dalvavo.golf.widget;

/**
 * The context a widget runs in: the window and view it belongs to.
 */
public interface WidgetContext {
}
