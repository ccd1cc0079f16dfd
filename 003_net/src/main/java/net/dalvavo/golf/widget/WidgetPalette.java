package net.dalvavo.golf.widget;

/**
 * The tool palette of a window.
 */
public interface WidgetPalette extends Widget {
}
