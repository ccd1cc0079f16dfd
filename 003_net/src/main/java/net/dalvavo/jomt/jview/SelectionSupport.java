package net.dalvavo.jomt.jview;

import java.util.List;

/**
 * Allows control of multiselection
 */
public interface SelectionSupport {
    /**
     * Clears selection of all selected elements
     */
    void clearSelection();

    /**
     * Selects all selectable elements
     */
    void selectAll();

    /**
     * @return all selected elements
     * @see #selectAll()
     */
    List<Object> getSelectedItems();

    /**
     * @return all elements
     */
    List<Object> getAllItems();
}
