package app.menu.handlers;

/**
 * Handler target: a diagram element under the selection.
 */
public interface DiagramElementTarget {
}
