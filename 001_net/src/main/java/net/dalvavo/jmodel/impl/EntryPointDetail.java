package net.dalvavo.jmodel.impl;

/**
 * What resizing needs of a connection point on the border of a state.
 */
public interface EntryPointDetail {
    /** Fits the point again after its name label was moved or resized. */
    void adjustBounds();
}
