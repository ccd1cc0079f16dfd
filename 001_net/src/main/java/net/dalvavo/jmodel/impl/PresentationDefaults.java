/*
 * Static accessors that hand out the message spacing and activation width held in LayoutConstants;
 * the private constructor keeps the class from being instantiated.
 */
package net.dalvavo.jmodel.impl;

/**
 * Sizes of messages and activations; see LayoutConstants.
 */
public final class PresentationDefaults {
    private PresentationDefaults() {
    }

    public static double getMessageSpacing() {
        return LayoutConstants.MESSAGE_SPACING;
    }

    public static double getActivationWidth() {
        return LayoutConstants.ACTIVATION_WIDTH;
    }
}
