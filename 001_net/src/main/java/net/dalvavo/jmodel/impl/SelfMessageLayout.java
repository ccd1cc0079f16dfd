package net.dalvavo.jmodel.impl;

/**
 * The shape of self messages; see LayoutConstants.
 */
public final class SelfMessageLayout {
    private SelfMessageLayout() {
    }

    public static double getWidth() {
        return LayoutConstants.SELF_MESSAGE_WIDTH;
    }

    public static double getHeight() {
        return LayoutConstants.SELF_MESSAGE_HEIGHT;
    }
}
