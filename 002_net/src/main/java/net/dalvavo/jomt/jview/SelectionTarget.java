package net.dalvavo.jomt.jview;

/**
 * A view whose selection can be cleared, such as the active diagram or tree.
 */
public interface SelectionTarget {

    void clearSelection();
}
