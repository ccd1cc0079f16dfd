package net.dalvavo.jomt.jview;

import java.util.List;

/**
 * A list view whose items can be checked and unchecked, one by one or all at once.
 */
public interface SelectableList {

    /** The items that are checked, in the order shown. */
    List<Object> getSelectedItems();

    /** The items that are not checked, in the order shown. */
    List<Object> getDeselectedItems();

    void selectAll();

    void deselectAll();
}
