package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.DialogWidget;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.TopLevelWidget;
import net.dalvavo.golf.widget.WidgetStyle;

/**
 * dispose and pack have the same signatures as java.awt.Window's, so a Window subclass
 * implementing this gets them by inheritance.
 */
public interface DialogView extends WindowPeer {

    /**
     * Creates panel to add to dialog.
     *
     * @param owner  owner
     * @param modal  modal
     * @return panel
     */
    TopLevelWidget createPanel(OwnerWidget owner, boolean modal);

    void dispose();

    /**
     * @return panel
     */
    ContainerWidget getContentPane();

    void pack();

    /**
     * @param hint hint
     */
    void setLayoutHint(WidgetStyle hint);

    /**
     * @return rootpane
     */
    DialogWidget getRootPane();
}
