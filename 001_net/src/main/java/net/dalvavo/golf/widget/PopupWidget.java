package net.dalvavo.golf.widget;

/**
 * A popup menu built for what was clicked.
 */
public interface PopupWidget extends Widget {
}
