package net.dalvavo.golf.widget;

/**
 * A widget of tabs, such as the tabs of the management view.
 */
public interface TabWidget extends Widget {
}
