package net.dalvavo.golf.widget;

/**
 * An element of a widget, such as the view of one diagram element.
 */
public interface WidgetElement {
}
