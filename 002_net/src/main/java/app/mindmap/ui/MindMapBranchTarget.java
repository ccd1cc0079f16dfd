package app.mindmap.ui;

/**
 * A selected branch of a mind map: the line from a topic to one of its child topics.
 */
public interface MindMapBranchTarget extends MindMapTopicTarget {
}
