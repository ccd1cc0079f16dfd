package net.dalvavo.jmodel.impl;

/**
 * The sizes sequence diagrams are laid out with, in diagram units. A message to the sender itself
 * is drawn as a loop SELF_MESSAGE_WIDTH to the right and SELF_MESSAGE_HEIGHT down; nested
 * activations are shifted by ACTIVATION_WIDTH per level.
 */
public final class LayoutConstants {
    /** How far a self message's loop reaches to the right of its activation. */
    public static final double SELF_MESSAGE_WIDTH = 30.0;
    /** How far down a self message's loop comes back. */
    public static final double SELF_MESSAGE_HEIGHT = 20.0;
    /** How far the loop starts right of the activation's left side. */
    public static final double SELF_MESSAGE_OFFSET_X = 10.0;
    /** The width of an activation bar. */
    public static final double ACTIVATION_WIDTH = 10.0;
    /** The vertical space kept between consecutive messages. */
    public static final double MESSAGE_SPACING = 20.0;
    /** The vertical step of one nesting level. */
    public static final double STEP_HEIGHT = 10.0;
    /** How far below a message the arrow of its reply starts. */
    public static final double ARROW_OFFSET = 10.0;
    /** How close a point must be to be hit. */
    public static final double HIT_TOLERANCE = 5.0;

    private LayoutConstants() {
    }

    public static double getSelfMessageHeight() {
        return SELF_MESSAGE_HEIGHT;
    }

    public static double getSelfMessageOffsetX() {
        return SELF_MESSAGE_OFFSET_X;
    }
}
