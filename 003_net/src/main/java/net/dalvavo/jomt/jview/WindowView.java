package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.TopLevelWidget;
import net.dalvavo.golf.widget.WidgetStyle;

/**
 * The toolkit side of a frame window: it creates the window, styles it and gives its parts.
 */
public interface WindowView extends WindowPeer {

    /** Applies the style to the window. */
    void addListener(WidgetStyle style);

    /** Creates the window; it may be owned by another window and be modal. */
    TopLevelWidget createWidget(OwnerWidget owner, boolean modal);

    void dispose();

    /** The panel the content of the window goes in. */
    ContainerWidget getPanel();

    void pack();

    /** The window as an owner of other windows. */
    OwnerWidget getDescriptor();
}
