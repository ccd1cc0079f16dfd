package net.dalvavo.golf.model;

/**
 * Switches the application into a mode in which the model may no longer be changed.
 */
public interface ModeSwitch {
    void enterReadOnlyMode();
}
