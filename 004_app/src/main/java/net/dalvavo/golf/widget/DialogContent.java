package net.dalvavo.golf.widget;

/**
 * What a dialog window is made from: the widget it belongs to, which places it.
 */
public interface DialogContent extends WidgetSpec {
}
