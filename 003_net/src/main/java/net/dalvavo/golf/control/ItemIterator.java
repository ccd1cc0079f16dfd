package net.dalvavo.golf.control;

/**
 * A position while walking the rows of a table.
 */
public interface ItemIterator {
    /**
     * The index of the row reached; equal to the row count at the end.
     */
    public int getIndex();
}
