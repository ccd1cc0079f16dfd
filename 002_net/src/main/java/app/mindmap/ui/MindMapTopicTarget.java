package app.mindmap.ui;

/**
 * What the topic handlers of mind maps work on: a selected topic or a selected part of one.
 */
public interface MindMapTopicTarget {
}
