package net.dalvavo.golf.widget;

/**
 * The widget that holds the tabs of the diagram editors.
 */
public interface TabHolder {
}
