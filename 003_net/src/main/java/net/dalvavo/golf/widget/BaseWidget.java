package net.dalvavo.golf.widget;

/**
 * A widget bound to a named part of a diagram, which a diagram view finds by name and passes
 * mouse input to.
 */
public interface BaseWidget extends Widget {
}
