package net.dalvavo.golf.control;

/**
 * An adapter that extends how a model element is controlled. Adapter factories that support it
 * serve it for their notifiers.
 */
public interface ControlExtension {
}
