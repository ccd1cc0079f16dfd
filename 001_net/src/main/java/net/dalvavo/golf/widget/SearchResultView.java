package net.dalvavo.golf.widget;

import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jview.SelectionProvider;

/**
 * A view that lists model elements, such as the project tree or the search results, and tells
 * others what is selected in it.
 */
public interface SearchResultView {
    public SelectionResult getSelection();

    /**
     * Adds a view that follows this one's selection through selectionChanged.
     */
    public void addListener(SelectionProvider listener);

    public void removeListener(SelectionProvider listener);

    public void addSelectionListener(SelectionListener listener);

    public void removeSelectionListener(SelectionListener listener);
}
