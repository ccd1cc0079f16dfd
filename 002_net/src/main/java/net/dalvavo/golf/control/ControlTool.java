package net.dalvavo.golf.control;

/**
 * The adapter type of a tool that controls a presentation on a diagram; tool factories list it
 * among the types they serve.
 */
public interface ControlTool {
}
