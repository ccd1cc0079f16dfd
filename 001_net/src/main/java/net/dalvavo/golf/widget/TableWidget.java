package net.dalvavo.golf.widget;

/**
 * A table of values.
 */
public interface TableWidget extends Widget {
}
