package net.dalvavo.golf.control;

/**
 * A command registered to run each time a project view has been created.
 */
public abstract class ControlListener extends Command2 {
}
