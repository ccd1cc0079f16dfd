package net.dalvavo.jmodel.impl;

/**
 * Sizes used when messages are modified on a sequence diagram; see LayoutConstants.
 */
public final class DiagramSettings {
    private DiagramSettings() {
    }

    public static double getArrowOffset() {
        return LayoutConstants.ARROW_OFFSET;
    }

    public static double getHitTolerance() {
        return LayoutConstants.HIT_TOLERANCE;
    }
}
