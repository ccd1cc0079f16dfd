package net.dalvavo.golf.widget;

/**
 * The widget that owns a window, such as the main frame of a dialog.
 */
public interface OwnerWidget extends Widget, WidgetSpec {
}
