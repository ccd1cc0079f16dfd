package net.dalvavo.golf.widget;

/**
 * A node of a widget tree, such as the place a diagram is opened at.
 */
public interface WidgetNode {
}
