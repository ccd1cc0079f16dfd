package net.dalvavo.golf.widget;

/**
 * How the components of a panel are laid out.
 */
public interface WidgetLayout {
}
