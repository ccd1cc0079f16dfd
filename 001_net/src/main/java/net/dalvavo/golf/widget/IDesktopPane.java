package net.dalvavo.golf.widget;

/**
 * The desktop pane holding the editor frames of the main window.
 */
public interface IDesktopPane extends ContentWidget, SelectionWidget {
}
