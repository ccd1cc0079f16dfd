package net.dalvavo.jmodel.impl;

/**
 * What resizing needs of a connection point on the border of a state.
 */
public interface EntryPointDetail {
    /** Fits the point to its name again after the name label was moved or resized. */
    void adjustBounds();
}
