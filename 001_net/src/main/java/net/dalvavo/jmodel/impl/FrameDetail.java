package net.dalvavo.jmodel.impl;

/**
 * What resizing needs of a diagram frame.
 */
public interface FrameDetail {
    /** Moves the frame sideways by dx. */
    void shiftX(double dx);
}
