package app;

/**
 * Gives the cells of a table column.
 */
public interface ColumnProvider {

    /**
     * Lets go of what the provider holds; it is not used afterwards.
     */
    void dispose();
}
