package net.dalvavo.golf.widget;

/**
 * The palette of tools shown beside a diagram editor.
 */
public interface ToolPalette extends WidgetPalette {
}
