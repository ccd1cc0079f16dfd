package net.dalvavo.jomt.jview;

/**
 * Starts the in-place editing of the name of the element selected in a view.
 */
public interface NameEditingSupport {

    void startEditingName();
}
