package net.dalvavo.golf.control;

/**
 * One of the modes a diagram editor hands its key and mouse input to; an editor holds a list of
 * them, set up by its factory.
 */
public interface Mode extends ModeCommand {
}
