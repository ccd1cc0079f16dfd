package net.dalvavo.golf.widget;

/**
 * The main window of the application.
 */
public interface MainWindow extends WindowWidget {
}
