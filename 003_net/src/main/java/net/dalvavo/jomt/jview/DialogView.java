package net.dalvavo.jomt.jview;

import net.dalvavo.jomt.jview.swing.ContentPanel;
import net.dalvavo.golf.widget.LayoutHint;
import net.dalvavo.golf.widget.WidgetLayout;
import net.dalvavo.golf.widget.WidgetPanel;

/**
 * dispose and pack have the same signatures as java.awt.Window's, so a Window subclass
 * implementing this gets them by inheritance.
 */
public interface DialogView extends WindowPeer {

    /**
     * Creates panel to add to dialog.
     *
     * @param layout layout
     * @param flag   flag
     * @return panel
     */
    WidgetPanel createPanel(WidgetLayout layout, boolean flag);

    void dispose();

    /**
     * @return panel
     */
    ContentPanel getContentPanel();

    void pack();

    /**
     * @param hint hint
     */
    void setLayoutHint(LayoutHint hint);

    /**
     * @return rootpane
     */
    net.dalvavo.golf.widget.WidgetRootPane getRootPane();
}
