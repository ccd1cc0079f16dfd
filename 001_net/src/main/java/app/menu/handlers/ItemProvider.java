package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A selected presentation that gives the diagram item it shows.
 */
public interface ItemProvider {

    /**
     * The object the item shows, as the type the caller reads it as (a model element, or the
     * diagram item itself); a wrong type fails with ClassCastException where it is used.
     */
    <T> T getItem();

    /** The diagram element the item shows. */
    Object getElement();

    /** Clears what a gesture left on the item, such as a drag state, before the next step. */
    void resetState();

    /** Shows the item again after its element changed. */
    void refresh();

    /** The provider that stands in for this one, such as the one of a nested part. */
    ItemProvider getDelegate();

    /** The diagram item this provider is linked to on the view. */
    DiagramItem getLinkedItem();

    /** The diagram item this provider gives; the same as {@link #getLinkedItem()}. */
    default DiagramItem getProvidedItem() {
        return getLinkedItem();
    }

    /** The providers of the parts of the item. */
    List<ItemProvider> getChildren();

    /** Allows or forbids editing the item's text in place. */
    void setEditable(boolean editable);

    /** Starts editing the item's text in place. */
    void beginEdit();

    /** Shows the item as active (pressed) or not. */
    void setActive(boolean active);

    /**
     * The feedback item of a resize by the knob at the index, dragged from the press point to the
     * drag point, keeping the item's proportions when asked.
     */
    DiagramItem createResizeItem(int knobIndex, Point2D2 pressPoint, Point2D2 dragPoint, boolean keepAspect);

    /** Releases what the provider holds. */
    void dispose();
}
