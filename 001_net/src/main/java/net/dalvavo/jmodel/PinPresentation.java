package net.dalvavo.jmodel;

/**
 * A pin: a small square on the border of an action.
 */
public interface PinPresentation extends ObjectNodePresentation {
}
