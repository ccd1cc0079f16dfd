package net.dalvavo.golf.widget;

/**
 * A view shown by a widget.
 */
public interface WidgetView {
}
