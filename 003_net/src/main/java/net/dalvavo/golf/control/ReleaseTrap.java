package net.dalvavo.golf.control;

/**
 * Holds back mouse input while set: views drop presses and releases until it is cleared.
 */
public final class ReleaseTrap {
    public static volatile boolean inputBlocked = false;

    private ReleaseTrap() {
    }
}
