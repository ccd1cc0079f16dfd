package net.dalvavo.golf.widget;

/**
 * The main frame of the application window.
 */
public interface IFrame extends Widget {
}
