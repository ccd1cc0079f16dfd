package net.dalvavo.golf.widget;

import java.util.List;

import app.menu.handlers.DiagramItem;

import net.dalvavo.jmodel.DiagramModel;

/**
 * The model a diagram view draws: the diagram and its items.
 */
public abstract class WidgetModel extends DiagramModel {
    /**
     * The items of the diagram, in drawing order.
     */
    public abstract List<DiagramItem> getItems();
}
