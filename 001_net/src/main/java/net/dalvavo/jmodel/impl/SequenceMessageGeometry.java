/*
 * Exposes the fixed width and height of self messages through static getters, both read unchanged
 * from LayoutConstants.
 */
package net.dalvavo.jmodel.impl;

/**
 * The shape of self messages; see LayoutConstants.
 */
public final class SequenceMessageGeometry {
    private SequenceMessageGeometry() {
    }

    public static double getSelfMessageWidth() {
        return LayoutConstants.SELF_MESSAGE_WIDTH;
    }

    public static double getSelfMessageHeight() {
        return LayoutConstants.SELF_MESSAGE_HEIGHT;
    }
}
