package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionResult;

import app.ui.ViewContext;

/**
 * Gives access to the model elements behind the current selection.
 */
public interface SelectionProvider extends ViewContext {

    /**
     * @return
     *         model elements that are directly selected
     */
    public Object[] getSelectedModels();

    /**
     * @return
     *         model elements of the whole selection
     */
    public default Object[] getAllSelectedModels() { return getSelectedModels(); }

    /**
     * Makes the selection of this provider the given one.
     */
    public default void setSelection(SelectionResult selection) {
    }

    /**
     * Registers a provider that follows this one's selection; a provider with no followers
     * ignores it.
     */
    public default void addListener(SelectionProvider listener) {
    }

    public default void removeListener(SelectionProvider listener) {
    }

    /**
     * Called when the selection of a view this provider follows changes.
     */
    public default void selectionChanged(SelectionEvent event) {
    }
}
