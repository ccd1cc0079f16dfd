package net.dalvavo.table;

/**
 * The grid of cells of a table view.
 */
public interface Grid {
}
