package net.dalvavo.golf.widget;

/**
 * Handles the input of a widget.
 */
public interface WidgetHandler {
}
