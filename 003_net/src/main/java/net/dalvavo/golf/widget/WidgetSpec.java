package net.dalvavo.golf.widget;

/**
 * Describes a widget a factory is to make.
 */
public interface WidgetSpec {
}
