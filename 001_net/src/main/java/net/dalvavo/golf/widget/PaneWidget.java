package net.dalvavo.golf.widget;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * One pane of a split view.
 */
public interface PaneWidget {
    /**
     * The component shown in the pane, or null when the pane is empty.
     */
    Component getComponent();

    Rectangle getBounds();
}
