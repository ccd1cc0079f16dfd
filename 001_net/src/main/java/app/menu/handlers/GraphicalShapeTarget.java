package app.menu.handlers;

/**
 * Handler target: a graphical shape of a diagram under the selection.
 */
public interface GraphicalShapeTarget {
}
