package net.dalvavo.golf.control;

/**
 * An input controller a view hands its events to, such as the move and resize modes of the map
 * view.
 */
public interface Controller {
}
