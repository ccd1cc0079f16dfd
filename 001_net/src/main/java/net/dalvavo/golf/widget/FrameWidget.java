package net.dalvavo.golf.widget;

/**
 * A frame window, parent of dialogs.
 */
public interface FrameWidget extends WindowWidget {
}
