package net.dalvavo.golf.widget;

/**
 * The widget that holds the diagram editors; its host is the main window.
 */
public interface EditorWidget {
}
