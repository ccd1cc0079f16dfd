/*
 * Declares a widget view that can be told to update itself.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.WidgetView;

public interface ViewUpdatable extends WidgetView {
    public void update();
}
