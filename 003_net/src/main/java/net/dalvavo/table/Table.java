package net.dalvavo.table;

/**
 * The table a table view shows.
 */
public interface Table {
}
