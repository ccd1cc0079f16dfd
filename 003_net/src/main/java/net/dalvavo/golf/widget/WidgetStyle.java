package net.dalvavo.golf.widget;

/**
 * Layout and look of a window.
 */
public interface WidgetStyle {
}
