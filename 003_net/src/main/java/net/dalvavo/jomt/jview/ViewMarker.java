/*
 * Marker interface: a widget view that adds no methods of its own.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.WidgetView;

public interface ViewMarker extends WidgetView {
}
