package app.ui.property;

import java.util.Collection;

/**
 * A cell editor that lets the user pick one of a list of model elements.
 */
public interface ElementList {

    /** The elements offered, in order. */
    Collection<?> getElements();

    /** Selects the element in the list. */
    void setSelection(Object element);
}
