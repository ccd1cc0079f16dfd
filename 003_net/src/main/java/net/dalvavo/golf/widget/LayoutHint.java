package net.dalvavo.golf.widget;

/**
 * How a window is to be laid out.
 */
public interface LayoutHint {
}
