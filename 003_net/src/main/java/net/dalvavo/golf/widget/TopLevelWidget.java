package net.dalvavo.golf.widget;

/**
 * The widget at the top of a window's widget tree.
 */
public interface TopLevelWidget extends Widget {
}
