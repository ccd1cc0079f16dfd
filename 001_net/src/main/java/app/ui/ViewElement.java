package app.ui;

/**
 * An element that a canvas shows, such as a presentation node or the view of a node.
 */
public interface ViewElement {
}
