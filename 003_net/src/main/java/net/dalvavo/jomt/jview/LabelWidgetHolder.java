package net.dalvavo.jomt.jview;

import app.ui.MultiSelectable;

import net.dalvavo.golf.widget.LabelWidget;

/**
 * Provides the view functionality for an element label.
 */
public interface LabelWidgetHolder extends MultiSelectable {

    /**
     * Attaches the label widget to this Holder
     *
     * @param widget the visual representation of the label text
     */
    void attach(LabelWidget widget);

    /**
     * Removes the label from the view
     */
    void remove();

    /**
     * Refreshes the label of the holder
     */
    void refresh();
}
