package net.dalvavo.golf.model;

/**
 * A view of a model element that draws itself on a diagram.
 */
public interface Drawable {
}
