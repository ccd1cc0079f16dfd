package net.dalvavo.golf.widget;

/**
 * A widget that lists items.
 */
public interface ListView extends Widget {
}
