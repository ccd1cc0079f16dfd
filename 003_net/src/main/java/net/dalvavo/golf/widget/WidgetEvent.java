package net.dalvavo.golf.widget;

/**
 * An event of a widget, passed through the view's filters.
 */
public interface WidgetEvent {
}
