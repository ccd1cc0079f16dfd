package net.dalvavo.golf.widget;

/**
 * A widget that shows content inside a view.
 */
public interface ContentWidget extends Widget {
}
