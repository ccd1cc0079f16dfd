package net.dalvavo.golf.widget;

/**
 * A split pane of the main window.
 */
public interface ISplitPane extends SideWidget {
}
