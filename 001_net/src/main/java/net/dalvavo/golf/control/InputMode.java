package net.dalvavo.golf.control;

/**
 * A mode a view passes its input to; a view can have several, each taking the events it wants.
 */
public interface InputMode extends Mode {
}
