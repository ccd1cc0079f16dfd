package app.menu.handlers;

/**
 * Handler target: a mind-map element (topic, boundary or link) under the selection.
 */
public interface MindMapElementTarget {
}
