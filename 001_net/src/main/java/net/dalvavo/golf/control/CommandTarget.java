package net.dalvavo.golf.control;

/**
 * An item on a diagram that takes over the Enter key: it is told which key combination was
 * pressed and acts on it itself.
 */
public interface CommandTarget {
    enum CommandMode {
        ENTER,
        SHIFT_ENTER
    }

    void setCommandMode(CommandMode mode);
}
