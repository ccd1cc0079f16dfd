package app.menu.handlers;

/**
 * Handler target: a mind-map topic under the selection.
 */
public interface TopicTarget extends MindMapElementTarget {
}
