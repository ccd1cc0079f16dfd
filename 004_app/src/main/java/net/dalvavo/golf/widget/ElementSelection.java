package net.dalvavo.golf.widget;

import java.util.List;

/**
 * A selection of elements made on a canvas, as the event that reports it.
 */
public class ElementSelection extends SelectionEvent {
    private static final long serialVersionUID = 1L;

    public ElementSelection(Object source, SelectionResult selection) {
        super(source, selection);
    }

    /**
     * The selected canvas items, in order.
     */
    public List<Object> getSelectedItems() {
        return getSelection().getItems();
    }
}
