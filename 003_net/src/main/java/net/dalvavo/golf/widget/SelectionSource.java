package net.dalvavo.golf.widget;

/**
 * A widget whose selection a context menu is built for.
 */
public interface SelectionSource extends Widget {
}
