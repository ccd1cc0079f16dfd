package net.dalvavo.golf.widget;

/**
 * Holds the current selection of a view on its behalf. Before anything is set the selection is
 * empty.
 */
public class SelectionDispatcher {
    private final Object owner;
    private SelectionResult selection = EmptySelection.getInstance();

    public SelectionDispatcher(Object owner) {
        this.owner = owner;
    }

    /**
     * The view the selection belongs to.
     */
    public Object getOwner() {
        return owner;
    }

    public SelectionResult getSelection() {
        return selection;
    }

    /**
     * Sets the selection; null means an empty one.
     */
    public void setSelection(SelectionResult selection) {
        this.selection = selection != null ? selection : EmptySelection.getInstance();
    }
}
