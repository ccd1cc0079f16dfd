package net.dalvavo.golf.widget;

/**
 * A widget the user works with, made by a widget factory from a spec.
 */
public interface InteractiveWidget extends Widget {
}
