package net.dalvavo.golf.widget;

/**
 * The menu of a widget.
 */
public interface WidgetMenu extends Widget {
}
