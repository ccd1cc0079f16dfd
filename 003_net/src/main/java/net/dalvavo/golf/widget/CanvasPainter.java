package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection model of a whole canvas: the items drawn on it and which of them are selected.
 */
public class CanvasPainter extends SelectionModel {
    private final List<Object> items = new ArrayList<>();
    private final List<Object> selectedItems = new ArrayList<>();
    private Object paintContext;

    public List<Object> getItems() {
        return items;
    }

    /**
     * What the canvas was last painted with, such as its graphics and scale; null before the
     * first paint.
     */
    public Object getPaintContext() {
        return paintContext;
    }

    public void setPaintContext(Object paintContext) {
        this.paintContext = paintContext;
    }

    public List<Object> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void clearSelection() {
        selectedItems.clear();
        super.clearSelection();
    }
}
