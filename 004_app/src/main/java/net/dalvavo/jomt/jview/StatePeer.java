package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetContainer;

/**
 * Finds widgets of the user interface by their id.
 */
public interface StatePeer {

    /** The widget with the id inside the container, or null. */
    Widget findWidget(WidgetContainer container, String id);
}
