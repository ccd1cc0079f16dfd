package net.dalvavo.jmodel;

/**
 * A presentation other presentations can be placed in, such as a classifier holding ports.
 */
public interface PresentationContainer extends RectPresentation {
}
