package net.dalvavo.jmodel.impl;

/**
 * Sizes used when messages are laid out on a sequence diagram; see LayoutConstants.
 */
public final class LayoutDefaults {
    private LayoutDefaults() {
    }

    public static double getStepHeight() {
        return LayoutConstants.STEP_HEIGHT;
    }
}
