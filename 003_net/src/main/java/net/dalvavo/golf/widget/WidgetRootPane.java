package net.dalvavo.golf.widget;

/**
 * The root pane of a dialog's widgets.
 */
public interface WidgetRootPane extends Widget {
}
