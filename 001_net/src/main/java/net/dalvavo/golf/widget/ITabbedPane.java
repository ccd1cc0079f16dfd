package net.dalvavo.golf.widget;

/**
 * The tabbed pane holding the editor tabs of the main window.
 */
public interface ITabbedPane extends TabWidget {
}
