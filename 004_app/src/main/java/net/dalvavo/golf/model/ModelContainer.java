package net.dalvavo.golf.model;

import net.dalvavo.jmodel.ModelHolder;

/**
 * A diagram seen as the container of its presentations: it may be empty, has attributes of its
 * own, and is redrawn on refresh.
 */
public interface ModelContainer extends ModelHolder {
    boolean isEmpty();

    /**
     * Sets an attribute of the container; with notify, listeners hear about the change.
     */
    void setAttribute(String name, Object value, boolean notify);

    void refresh();
}
