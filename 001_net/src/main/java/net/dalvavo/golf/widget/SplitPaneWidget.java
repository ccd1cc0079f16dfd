package net.dalvavo.golf.widget;

import java.awt.Component;

/**
 * A view split in two panes.
 */
public interface SplitPaneWidget {
    /**
     * The split pane component itself.
     */
    Component getComponent();

    /**
     * The lower or right pane.
     */
    PaneWidget getSecondPane();

    /**
     * Puts the divider at the given share (0 to 1) of the split pane's size.
     */
    void setDividerProportion(double proportion);

    void setDividerLocation(int location);

    /** Where the divider is, in pixels from the top (or left) of the split pane. */
    int getDividerLocation();
}
