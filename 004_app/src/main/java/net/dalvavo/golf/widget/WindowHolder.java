package net.dalvavo.golf.widget;

/**
 * Holds the windows of a view, such as its internal frames.
 */
public interface WindowHolder extends Widget {
}
