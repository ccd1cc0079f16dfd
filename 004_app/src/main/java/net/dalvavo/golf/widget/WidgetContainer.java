package net.dalvavo.golf.widget;

/**
 * The container the windows of the application are placed in; dialogs are made on it.
 */
public interface WidgetContainer extends Widget, DialogContent {
}
