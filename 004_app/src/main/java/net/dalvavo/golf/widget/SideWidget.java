package net.dalvavo.golf.widget;

/**
 * The side panel of the main window.
 */
public interface SideWidget extends Widget {
}
