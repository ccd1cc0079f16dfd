package net.dalvavo.jmodel.impl;

/**
 * The shape of self messages; see LayoutConstants.
 */
public final class MessageGeometry {
    private MessageGeometry() {
    }

    public static double getSelfMessageHeight() {
        return LayoutConstants.SELF_MESSAGE_HEIGHT;
    }
}
