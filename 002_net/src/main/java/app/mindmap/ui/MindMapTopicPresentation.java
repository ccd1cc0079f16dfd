package app.mindmap.ui;

/**
 * A presentation of a topic that hangs from another topic of a mind map.
 */
public interface MindMapTopicPresentation extends MindMapElementPresentation, MindMapTopicTarget {
}
