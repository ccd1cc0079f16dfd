package net.dalvavo.jomt.jview;

import java.util.Collection;

/**
 * A diagram element that can show itself selected. Selecting a model element selects the elements
 * related to it.
 */
public interface SelectableElement {

    void setSelected(boolean selected);

    /** The elements shown selected when this one is selected, itself among them. */
    Collection<SelectableElement> getRelatedElements();
}
