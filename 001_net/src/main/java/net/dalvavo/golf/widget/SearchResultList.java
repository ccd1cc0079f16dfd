package net.dalvavo.golf.widget;

import java.util.List;

/**
 * The items a search or a selection found, in order.
 */
public interface SearchResultList extends StructuredSelection {
    public List<Object> getItems();
}
