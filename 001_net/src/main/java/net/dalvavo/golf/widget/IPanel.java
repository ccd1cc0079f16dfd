package net.dalvavo.golf.widget;

/**
 * A panel of the main window, such as its status bar.
 */
public interface IPanel extends Widget {
}
