package net.dalvavo.golf.widget;

/**
 * The menu bar of the main window.
 */
public interface IMenuBar extends ComponentWidget {
}
