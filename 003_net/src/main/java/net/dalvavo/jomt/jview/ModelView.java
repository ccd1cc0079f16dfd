/*
 * Declares a widget view over a model, with access to its model, source, items, name and label,
 * its edit flags, and update and reset.
 */
package net.dalvavo.jomt.jview;

import java.util.List;

import net.dalvavo.golf.widget.WidgetView;

public interface ModelView extends WidgetView {
    public void update();

    public Object getModel();

    public List getItems();

    public Object getSource();

    public String getName();

    public String getLabel();

    public boolean isEditable();

    public boolean isReadOnly();

    public void reset();
}
