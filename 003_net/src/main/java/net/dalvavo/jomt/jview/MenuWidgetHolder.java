package net.dalvavo.jomt.jview;

import app.ui.MultiSelectable;

import net.dalvavo.golf.widget.MenuWidget;

/**
 * Encapsulates a Menu Widget component.
 */
public interface MenuWidgetHolder extends MultiSelectable {

    /**
     * Attaches the widget to the holder
     *
     * @param widget the context menu
     */
    void attach(MenuWidget widget);

    /**
     * Removes from the view
     */
    void remove();

    /**
     * Refreshes the widget of the holder
     */
    void refresh();
}
