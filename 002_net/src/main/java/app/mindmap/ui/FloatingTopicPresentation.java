package app.mindmap.ui;

/**
 * A presentation of a floating topic: a topic of a mind map that hangs from no other topic.
 */
public interface FloatingTopicPresentation extends MindMapElementPresentation {
}
