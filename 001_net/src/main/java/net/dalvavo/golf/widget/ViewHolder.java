package net.dalvavo.golf.widget;

/**
 * The host of an editing session's views; it is also the window host of the main frame.
 */
public interface ViewHolder {
}
