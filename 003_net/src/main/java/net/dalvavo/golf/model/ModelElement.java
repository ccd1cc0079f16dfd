package net.dalvavo.golf.model;

/**
 * An element a diagram view can be set to show.
 */
public interface ModelElement {
}
