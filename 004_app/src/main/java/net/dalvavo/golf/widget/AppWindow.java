package net.dalvavo.golf.widget;

/**
 * A window of the application, such as the main window or a diagram window.
 */
public interface AppWindow extends WindowWidget {
}
