package app;

import javax.swing.ListSelectionModel;

/**
 * How a table built for a list behaves: whether its rows can be sorted by clicking the headers,
 * whether it fills the height of its scroll pane, and how many rows can be selected.
 */
public final class TableOptions {

    private final boolean sortable;

    private final boolean fillsViewportHeight;

    private final int selectionMode;

    private TableOptions(boolean sortable, boolean fillsViewportHeight, int selectionMode) {
        this.sortable = sortable;
        this.fillsViewportHeight = fillsViewportHeight;
        this.selectionMode = selectionMode;
    }

    /** Sortable, filling the viewport, one row selected at a time. */
    public static TableOptions defaults() {
        return new TableOptions(true, true, ListSelectionModel.SINGLE_SELECTION);
    }

    public boolean isSortable() {
        return sortable;
    }

    public boolean isFillsViewportHeight() {
        return fillsViewportHeight;
    }

    public int getSelectionMode() {
        return selectionMode;
    }
}
