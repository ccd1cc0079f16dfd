package app.menu.handlers;

/**
 * Handler target: a mind-map link under the selection.
 */
public interface LinkTarget extends MindMapElementTarget {
}
