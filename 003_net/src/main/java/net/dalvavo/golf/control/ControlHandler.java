package net.dalvavo.golf.control;

/**
 * The adapter through which a model element that can be controlled from a diagram is handled.
 * Adapter factories serve it for the notifiers that support it.
 */
public interface ControlHandler {
}
