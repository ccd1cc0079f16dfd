package app.menu.handlers;

/**
 * The presentation adapter of a UML diagram; the kinds of diagram with their own way of being
 * shown extend it.
 */
public class DiagramPresentationAdapter implements PresentationAdapter {
}
