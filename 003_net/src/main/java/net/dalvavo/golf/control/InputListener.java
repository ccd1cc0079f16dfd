package net.dalvavo.golf.control;

/**
 * Receives the events an InputHandler fires.
 */
public interface InputListener {
    public void handleEvent(InputEvent event);
}
