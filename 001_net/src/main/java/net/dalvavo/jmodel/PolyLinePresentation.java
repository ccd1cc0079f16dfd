package net.dalvavo.jmodel;

/**
 * A free line through any number of points, drawn on a diagram by hand.
 */
public interface PolyLinePresentation extends LinePresentation {
}
